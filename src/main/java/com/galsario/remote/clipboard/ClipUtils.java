/*
 * Converts clipboard content between the local LocalClipContent model and arrays of
 * SessionClipData items, and handles a cache directory that holds file-backed clips. toClipData
 * walks each local item and adds a text, HTML or image clip for each field that is present, then
 * appends at most one MIME-description clip carrying the label and MIME types. toClipContent goes
 * the other way: it picks text, HTML, image and description items by format, with later items of a
 * format overwriting earlier ones, and merges the first three into one ClipItem. For image items
 * only the descriptor is checked, and the image itself is taken from the first file in the
 * provider's cache directory.
 */
package com.galsario.remote.clipboard;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.Nullable;

import com.galsario.utils.clipboard.ClipboardProvider;
import com.galsario.utils.clipboard.LocalClipContent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClipUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger("ST-Clip");

    public static final String CLIP_FILE_DIR = "clip_file";

    /**
     * Returns a raw descriptor opened read-write on a new file, CLIP_DESCRIPTOR_NO_FD when dir is
     * null or not a directory, or CLIP_DESCRIPTOR_CANCEL when creating or opening throws
     * IOException; the caller owns the returned descriptor and must close it.
     */
    public static int createClipFile(File dir, String fileName) {
        if (dir == null || !dir.isDirectory()) {
            return SessionClipData.CLIP_DESCRIPTOR_NO_FD;
        }
        final File[] files = dir.listFiles();
        if (files != null) {
            // In a directory holding one file this removes the previous clip; with several files
            // only one entry is deleted, and which one depends on listFiles order, which is
            // unspecified.
            if (files.length >= 1) {
                final boolean result = files[0].delete();
                LOGGER.debug("delete old clipboard file result:{}", result);
            }
        }
        // The current-millisecond prefix makes the name differ from earlier calls; a false result
        // from createNewFile is only logged, and opening the file still decides success.
        final File newFile = new File(dir, System.currentTimeMillis() + fileName);
        try {
            final boolean result = newFile.createNewFile();
            LOGGER.debug("create new clipboard file result:{}", result);
            final ParcelFileDescriptor pfd = ParcelFileDescriptor.open(newFile, ParcelFileDescriptor.MODE_READ_WRITE);
            // detachFd hands the raw descriptor to the caller, so it stays open after the
            // ParcelFileDescriptor wrapper is discarded.
            return pfd.detachFd();
        } catch (IOException e) {
            LOGGER.error("create new clipboard file failed!", e);
            return SessionClipData.CLIP_DESCRIPTOR_CANCEL;
        }
    }

    public static String extractHtmlFragment(String input) {
        /* Cuts the HTML out of a CF_HTML string using its StartHTML and EndHTML byte offsets */
        int start, end;
        start = input.indexOf("StartHTML:");
        // Without either marker the text is not treated as CF_HTML, and the input comes back
        // unchanged.
        if (start < 0) {
            return input;
        }
        end = input.indexOf("EndHTML:");
        if (end < 0) {
            return input;
        }
        try {
            // Each offset is the first whitespace-separated token after its marker (10 characters
            // for StartHTML:, 8 for EndHTML:), so "StartHTML:0000000105 EndHTML:0000000200" gives
            // start 105 and end 200; a non-numeric token throws and lands in the catch.
            start = Integer.parseInt(input.substring(start + 10).trim().split("\\s+")[0]);
            end = Integer.parseInt(input.substring(end + 8).trim().split("\\s+")[0]);
            if (start < 0 || end < 0) {
                return input;
            }
            LOGGER.trace("start:{}, end:{}", start, end);
            // The offsets count UTF-8 bytes rather than chars, so the slice is cut from the
            // encoded bytes: with 105 and 200 the result decodes the 95 bytes from index 105. If
            // end is below start or past the array, the String constructor throws and the input is
            // returned.
            byte[] data = input.getBytes("UTF-8");
            LOGGER.trace("string len:{}-{}", input.length(), data.length);
            return new String(data, start, end - start, Charset.forName("UTF-8"));
        }
        catch (Exception exception) {
            LOGGER.warn("parse CF_html error!", exception);
            return input;
        }
    }

    /**
     * Returns one entry of dir, or null when dir is null, not a directory, empty, or cannot be
     * listed (listFiles then yields null); with several entries, which one comes back depends on
     * the unspecified listFiles order.
     */
    public static File getFirstFile(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        final File[] files = dir.listFiles();
        if (files != null) {
            if (files.length >= 1) {
                return files[0];
            }
        }
        return null;
    }

    /**
     * Sums getSize of every item into a long so large int sizes add up without int overflow; a
     * null or empty array gives 0.
     */
    public static long totalSize(SessionClipData[] clipData) {
        long size = 0L;
        if (clipData == null || (clipData.length == 0)) {
            return size;
        }

        for (SessionClipData data : clipData) {
            size += data.getSize();
        }

        return size;
    }

    /**
     * Returns null for a null or empty array, and also when no text, HTML or image was found, so
     * an array that holds only a description gives null. When isXGuestPrefer is true, the HTML is
     * cut down with extractHtmlFragment before use.
     */
    public static LocalClipContent toClipContent(@Nullable SessionClipData[] clipData, @Nullable Context context, boolean isXGuestPrefer) {
        if (clipData == null || (clipData.length == 0)) {
            return null;
        }
        String plain_text = null;
        String html_text = null;
        Uri image_uri = null;
        MimeDescription mimeDescription = null;

        for (SessionClipData item : clipData) {
            final int fmt = item.getFormat();

            if ((1 << 4) == fmt) {
                html_text = item.getHtml();
                if (isXGuestPrefer) {
                    html_text = extractHtmlFragment(html_text);
                }
            } else if ((1 << 0) == fmt) {
                plain_text = item.getText();
            } else if ((1 << 3) == fmt || (1 << 6) == fmt) {
                // The image branch needs a descriptor above 0 and a non-null context; the clip's
                // own bytes are not read, and the URI is built for the first file in the
                // provider's cache directory. Format 1 << 6 takes the same path as the image
                // format.
                if (item.getFd() > 0 && context != null) {
                    final File file = ClipUtils.getFirstFile(ClipboardProvider.getCacheDir());
                    if (file != null) {
                        image_uri = ClipboardProvider.toUri(context, file);
                    }
                }
            } else if ((1 << 7) == fmt) {
                mimeDescription = item.getMimeDescription();
            }
        }
        if (plain_text == null && html_text == null && image_uri == null) {
            LOGGER.warn("Invalid ClipContent.Item");
            return null;
        }

        // The label falls back to an empty string when there is no description or it has no label.
        String label = "";
        if (mimeDescription != null &&
                mimeDescription.getLabel() != null) {
            label = mimeDescription.getLabel();
        }

        LocalClipContent.LocalClipContentBuilder builder = new LocalClipContent.LocalClipContentBuilder(label);
        // All found parts go into a single ClipItem, with the fourth argument passed as null.
        builder.addItem(LocalClipContent.ClipItem.ofAll(plain_text, html_text, image_uri, null));

        if (mimeDescription != null &&
                mimeDescription.getMimeTypes() != null) {
            for (final String mimeType : mimeDescription.getMimeTypes()) {
                builder.addMimeType(mimeType);
            }
        }
        return builder.build();
    }

    /**
     * Returns null for null content or an empty item list; otherwise it returns, for each item, up
     * to three clips in text, HTML, image order, then at most one description clip. A URI whose
     * type does not start with "image", or that fails to open, adds nothing, and the error is only
     * logged.
     */
    public static SessionClipData[] toClipData(@Nullable LocalClipContent content, Context context) {
        if (content == null || content.items.isEmpty()) {
            return null;
        }
        ArrayList<SessionClipData> clipData = new ArrayList<>();
        for (int i = 0; i < content.items.size(); i++) {
            final LocalClipContent.ClipItem item = content.items.get(i);
            if (item.text != null) {
                clipData.add(SessionClipData.newTextClip(item.text));
            }
            if (item.html != null) {
                clipData.add(SessionClipData.newHtmlClip(item.html));
            }
            if (item.uri != null && context != null) {
                try {
                    final String mimeType = context.getContentResolver().getType(item.uri);
                    LOGGER.debug("uri type:{}", mimeType);
                    if (mimeType != null && mimeType.startsWith("image")) {
                        // newImageClip reads and closes this descriptor, storing the image
                        // re-encoded as PNG bytes.
                        final ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(item.uri, "r");
                        clipData.add(SessionClipData.newImageClip(mimeType, pfd));
                    }
                } catch (Exception e) {
                    LOGGER.error("read uri error!", e);
                }
            }
        }
        // newMimeDescription returns null when the label is null and there are no MIME types, and
        // in that case no description clip is appended.
        final SessionClipData mimeDescription = SessionClipData.newMimeDescription(content.label, content.mimeTypes);
        if (mimeDescription != null) {
            clipData.add(mimeDescription);
        }
        final SessionClipData[] result = new SessionClipData[clipData.size()];
        return clipData.toArray(result);
    }
}
