/*
 * Classifies files by extension: the extension goes through the platform MimeTypeMap, and the
 * resulting MIME type is checked against the image/, video/ and audio/ prefixes from
 * FileConstants. Only the name matters; file contents are never read.
 */
package com.galsario.remote.utils.file;

import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import com.galsario.remote.utils.FileUtils;
import com.galsario.remote.utils.StringUtils;

public final class MimeUtils {

    /**
     * Returns null when there is no extension or MimeTypeMap has no mapping for it.
     */
    @Nullable
    public static String getMimeType(String fileName) {
        String extension = FileUtils.getFileExtension(fileName);
        if (StringUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static boolean isMediaPath(String fileName) {
        return hasMediaPrefix(getMimeType(fileName));
    }

    /**
     * A null MIME type makes each is* check false, so files with unknown extensions are never
     * classed as media.
     */
    public static boolean isImage(String fileName) {
        String mimeType = getMimeType(fileName);
        return mimeType != null && mimeType.startsWith(FileConstants.MIME_IMAGE_PREFIX);
    }

    public static boolean isVideo(String fileName) {
        String mimeType = getMimeType(fileName);
        return mimeType != null && mimeType.startsWith(FileConstants.MIME_VIDEO_PREFIX);
    }

    public static boolean isAudio(String fileName) {
        String mimeType = getMimeType(fileName);
        return mimeType != null && mimeType.startsWith(FileConstants.MIME_AUDIO_PREFIX);
    }

    /**
     * A null or empty MIME type returns false before the prefix loop.
     */
    public static boolean hasMediaPrefix(@Nullable String mime) {
        if (StringUtils.isEmpty(mime)) {
            return false;
        }
        for (String prefix : FileConstants.MIME_PREFIXES) {
            if (mime.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
