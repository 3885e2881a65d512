/*
 * Builds video MediaFormats on API levels without MediaFormat.removeKey. Parameters are kept in an
 * insertion-ordered map, and every pop() creates a fresh MediaFormat from the MIME type, size and
 * entries. Each pop that has entries then drops the newest one, so successive pops shrink the
 * parameter set, end with a bare format and then return null. count is the number of entries plus
 * one for the bare format.
 */
package com.galsario.media.video;

import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class MapFormatBuilder implements FormatBuilder {
    private final Map<String, Object> entries;
    private final String mimeType;
    private final int width;
    private final int height;
    private int count;

    public MapFormatBuilder(String mime, int videoWidth, int videoHeight) {
        entries = new LinkedHashMap<>();
        this.mimeType = mime;
        this.width = videoWidth;
        this.height = videoHeight;
        this.count = 1;
    }

    @Override
    public void setParameter(@Nullable String key, @Nullable Object value) {
        if (key == null || value == null) {
            return;
        }
        // Putting an existing key replaces its value in place, so its position and count stay the
        // same.
        entries.put(key, value);

        count = entries.size() + 1;
    }

    @Override
    @Nullable
    public MediaFormat pop() {
        MediaFormat output = null;
        if (count == 1) {
            // Empty
            output = MediaFormat.createVideoFormat(mimeType, width, height);
            --count;
        } else if (count > 1) {
            output = MediaFormat.createVideoFormat(mimeType, width, height);
            Iterator<Map.Entry<String, Object>> iterator = entries.entrySet().iterator();
            Map.Entry<String, Object> entry;
            // Entries whose type code matches no case still count but are left out of the built
            // format.
            while (iterator.hasNext() && (entry = iterator.next()) != null) {
                // type codes as returned by ValueTypes.valueType
                switch (ValueTypes.valueType(entry.getValue())) {
                    case MediaFormat.TYPE_INTEGER:
                        output.setInteger(entry.getKey(), (Integer) entry.getValue());
                        break;
                    case MediaFormat.TYPE_STRING:
                        output.setString(entry.getKey(), (String) entry.getValue());
                        break;
                    case MediaFormat.TYPE_FLOAT:
                        output.setFloat(entry.getKey(), (Float) entry.getValue());
                        break;
                    case MediaFormat.TYPE_LONG:
                        output.setLong(entry.getKey(), (Long) entry.getValue());
                        break;
                    case MediaFormat.TYPE_BYTE_BUFFER:
                        output.setByteBuffer(entry.getKey(), (ByteBuffer) entry.getValue());
                        break;
                }
            }
            // The loop always reaches the last entry, so this removes the newest one; with keys a
            // then b, pops give a and b, then a, then the bare format, then null.
            iterator.remove();
            --count;
        }
        return output;
    }

    @Override
    public int size() {
        return count;
    }
}
