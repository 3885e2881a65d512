/*
 * Resolves, once per instance, a log file named from a prefix and fixed extension in a log folder
 * of the app's external files directory.
 */
package com.galsario.remote;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogFileManager {
    private static final Logger logger = LoggerFactory.getLogger("ST-Main");
    private final Context context;
    private File logFile;
    private String filePrefix;
    private String fileExtension;

    public LogFileManager(Context context) {
        filePrefix = "galsario";   // default name
        fileExtension = "log";
        this.context = context;
    }

    @Nullable
    public File getLogFile() {
        // Cached after the first success; a null directory or an exception returns null and
        // retries on the next call.
        if( null == logFile ) {
            try {
                File dir = context.getExternalFilesDir(null);
                if( null == dir ) {
                    return null;
                }
                File path = new File(dir, "/log");
                // The mkdirs result is ignored; an existing folder is fine.
                path.mkdirs();
                // With the defaults this is "galsario.log" inside the "log" folder.
                logFile = new File(path, String.format(Locale.US, "%s.%s", filePrefix, fileExtension));
            } catch(Exception e) {
                logger.warn("Failed to get external storage\n", e);
            }
        }
        return logFile;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    /**
     * Only affects the name if called before the first successful getLogFile.
     */
    public LogFileManager setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
        return this;
    }
}
