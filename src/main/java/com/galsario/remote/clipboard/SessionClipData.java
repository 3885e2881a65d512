/*
 * One clipboard item exchanged with a session: a format bit plus either inline bytes (text, HTML,
 * a PNG image, or MIME-description JSON) or a detached file descriptor with its size. Static
 * factories build each kind, and the getters turn the bytes back into strings or objects only when
 * the format matches, returning null otherwise. The formats used here are 1 << 0 for text, 1 << 3
 * for images, 1 << 4 for HTML and 1 << 7 for the description. fd stays CLIP_DESCRIPTOR_NO_FD
 * unless newImageClip2 detaches a real descriptor.
 */
package com.galsario.remote.clipboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.utils.ByteUtils;
import com.galsario.remote.utils.StringUtils;
import com.galsario.remote.utils.json.GsonHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Keep
public class SessionClipData {
    /**
     * Negative sentinels for fd and for createClipFile results; a real descriptor is never
     * negative, and ClipUtils tests fd > 0 before using one.
     */
    public final static int CLIP_DESCRIPTOR_NO_FD=-1;
    public final static int CLIP_DESCRIPTOR_CANCEL=-2;
    public final static int CLIP_DESCRIPTOR_NOT_SUPPORTED=-3;

    private static final Logger mLogger = LoggerFactory.getLogger("ST-Clipboard");

    /**
     * Source-retention annotation placed on format parameters; it has no members and no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ClipFormat {
    }

    private byte[] data; // the data depend on different format.
    private final int format;

    /**
     * For text, HTML and PNG clips this is the byte length of data; for newImageClip2 it is the
     * descriptor file's length, and data stays null.
     */
    private int size; // the real data size
    private int fd; // the detached file descriptor, or CLIP_DESCRIPTOR_NO_FD


    public SessionClipData(@ClipFormat int format) {
        this.format = format;
        fd = CLIP_DESCRIPTOR_NO_FD;
    }

    public static SessionClipData newHtmlClip(String html) {
        SessionClipData clip = new SessionClipData(1 << 4);
        // UTF-8 encoding makes size a byte count, so "é" gives a size of 2, not 1.
        clip.data = html.getBytes(StringUtils.UTF8);
        clip.size = clip.data.length;
        return clip;
    }

    /**
     * Decodes the image from pfd and re-encodes it as PNG (PNG ignores the quality value 100);
     * try-with-resources closes pfd on exit. An IOException leaves a clip with null data and size
     * 0.
     */
    public static SessionClipData newImageClip(String mimeType, @NonNull ParcelFileDescriptor pfd) {
        SessionClipData clip = new SessionClipData(1 << 3);
        try (ParcelFileDescriptor autoClose = pfd) {
            final Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            clip.data = baos.toByteArray();
            clip.size = baos.size();
            pfd.close();
        } catch (IOException e) {
            //ignore
        }
        return clip;
    }

    /**
     * Copies no bytes: it takes over pfd's descriptor with detachFd and records the file length.
     * getStatSize returns -1 when the length is unknown, and the check also rejects lengths above
     * Integer.MAX_VALUE because size is an int; in both cases fd stays CLIP_DESCRIPTOR_NO_FD and
     * pfd keeps its descriptor.
     */
    public static SessionClipData newImageClip2(String mimeType, @NonNull ParcelFileDescriptor pfd) {
        SessionClipData clip = new SessionClipData(1 << 3);
        try {
            final long size = pfd.getStatSize();
            if (size > -1 && size <= Integer.MAX_VALUE) {
                clip.size = (int) size;
                clip.fd = pfd.detachFd();
            }
        } catch (Exception e) {
            // ignore
        }
        return clip;
    }

    /**
     * Returns null when there is neither a label nor any MIME type, or when the Gson output is
     * empty; an empty but non-null label still produces a clip.
     */
    public static SessionClipData newMimeDescription(@Nullable String label, @Nullable Collection<String> mimeTypes) {
        if (label == null && ((mimeTypes == null) || mimeTypes.isEmpty())) {
            return null;
        }

        MimeDescription mimeDescription = new MimeDescription();
        mimeDescription.setLabel(label);
        if (mimeTypes != null) {
            for (String str : mimeTypes) {
                mimeDescription.addMimeType(str);
            }
        }

        final String toGson = GsonHolder.getGson().toJson(mimeDescription);

        if (StringUtils.isEmpty(toGson)) {
            mLogger.warn("Gson from SessionClipDescription to string failed");
            return null;
        }

        SessionClipData clip = new SessionClipData(1 << 7);
        clip.size = toGson.length();
        clip.data = toGson.getBytes(StringUtils.UTF8);

        return clip;
    }

    public static SessionClipData newTextClip(@NonNull String text) {
        SessionClipData clip = new SessionClipData(1 << 0);
        clip.data = text.getBytes(StringUtils.UTF8);
        clip.size = clip.data.length;
        return clip;
    }

    public byte[] getData() {
        return data;
    }

    public int getFd() {
        return fd;
    }

    public int getFormat() {
        return format;
    }

    /**
     * Only an HTML clip with data gives a result; the bytes from 0 to size are turned into a
     * string by ByteUtils.
     */
    public String getHtml() {
        if (((1 << 4) == format) && (data != null)) {
            return ByteUtils.nullTerminatedToStringRange(data, 0, size);
        }
        return null;
    }

    /**
     * Accepts both text and HTML formats, which lets toString print either kind through one call.
     */
    public String getHtmlText() {
        if (((1 << 4) == format || (1 << 0) == format) && (data != null)) {
            return ByteUtils.nullTerminatedToStringRange(data, 0, size);
        }
        return null;
    }

    /**
     * Parses the stored JSON back with Gson, so malformed JSON makes Gson throw a
     * JsonSyntaxException.
     */
    public MimeDescription getMimeDescription() {
        if (((1 << 7) == format) && (data != null)) {
            String json = new String(data, StringUtils.UTF8);
            return GsonHolder.getGson().fromJson(json, MimeDescription.class);
        }
        return null;
    }

    public String getMimeDescriptionString() {
        if (((1 << 7) == format) && (data != null)) {
            return new String(data, StringUtils.UTF8);
        }
        return null;
    }

    public int getSize() {
        return size;
    }

    public String getText() {
        if ((1 << 0) == format && (data != null)) {
            return ByteUtils.nullTerminatedToStringRange(data, 0, size);
        }
        return null;
    }

    /**
     * Text and HTML contents are printed in full and description JSON as a raw string; image bytes
     * are never printed.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SessionClipData{");
        buffer.append("format:" + format);
        buffer.append(", size:" + size);
        buffer.append(", fd:" + fd);
        if ((1 << 0) == format || (1 << 4) == format) {
            buffer.append(", dataStr:[" + getHtmlText() + "]");
        }
        else if ((1 << 7) == format && (data != null)) {
            buffer.append(", description:[" + getMimeDescriptionString() + "]");
        }
        buffer.append("}");
        return buffer.toString();
    }
}
