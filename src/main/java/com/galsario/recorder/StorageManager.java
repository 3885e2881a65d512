/*
 * Provides a FileOpener that opens recording files directly by path, after checking their parent
 * folders through MediaMuxerWorker.ensureParentDirs.
 */
package com.galsario.recorder;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Opens the recording files: FileOpener is what the recorder writes through; files() opens them
 * as plain files at their full name.
 */
public final class StorageManager {
    public interface FileOpener {
        ParcelFileDescriptor openFile(int mode, String fullname, String relativePath);

        void closeFile(ParcelFileDescriptor descriptor);
    }

    private StorageManager() {
    }

    public static FileOpener files() {
        return new FileOpener() {
            @Override
            public ParcelFileDescriptor openFile(int mode, String fullname, String relativePath) {
                File file = new File(fullname);
                // Returns null when ensureParentDirs reports failure, so callers must check for
                // null.
                if (!MediaMuxerWorker.ensureParentDirs(file)) {
                    return null;
                }
                try {
                    // Opens the file read-write, creating it if absent and truncating an existing
                    // one to zero length.
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE
                            | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
                } catch (IOException e) {
                    // An open failure also yields null instead of an exception.
                    return null;
                }
            }

            @Override
            public void closeFile(ParcelFileDescriptor descriptor) {
                try {
                    // A failed close is swallowed, and the caller is not told.
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
        };
    }
}
