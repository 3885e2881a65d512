/*
 * Serves clipboard files through a FileProvider and can copy a file into the shared MediaStore
 * image collection. onCreate fills two static fields: the provider authority and a clipboard
 * folder in external cache storage. The static getters and toUri read those fields, which stay
 * null until the provider is created. copyToMediaStore first inserts a row that records the file
 * path, then streams the file's bytes into that row.
 */
package com.galsario.utils.clipboard;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClipboardProvider extends FileProvider {
    private static final Logger logger    = LoggerFactory.getLogger("ST-Utils");

    /**
     * Both are set in onCreate and shared by every caller through the static methods.
     */
    private static String             authority;
    private static File               cacheDir;



    public static String getAuthority() {
        return authority;
    }

    public static File getCacheDir() {
        return cacheDir;
    }

    /**
     * Builds a content uri under this provider's authority; the file has to lie inside a path this
     * FileProvider is configured to share.
     */
    public static Uri toUri(Context context, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }

    public static Uri copyToMediaStore(Context context, File file) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // A null result means no row was created, so there is nothing to remove.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (uri == null) {
            return null;
        }
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
             InputStream inputStream = new FileInputStream(file)) {
            byte[] buf = new byte[2048];
            int len;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the len
            // bytes just read.
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
            outputStream.flush();
        } catch (IOException e) {
            logger.error("error!", e);
            context.getContentResolver().delete(uri, null, null);
            return null;
        }
        // The inserted uri is returned only when the copy succeeded; on failure the row is removed.
        return uri;
    }

    @Override
    public boolean onCreate() {
        // Authority is the package name plus .ClipboardProvider, so com.example.app becomes
        // com.example.app.ClipboardProvider.
        authority = getContext().getPackageName() + ".ClipboardProvider";
        logger.info("authority:{}", authority);

        // The folder is created only when missing; the mkdirs result is logged and not acted on.
        cacheDir = new File(getContext().getExternalCacheDir(), "clipboard");
        if (!cacheDir.exists()) {
            logger.info("create clipboard dir result:{}", cacheDir.mkdirs());
        }

        return super.onCreate();
    }
}
