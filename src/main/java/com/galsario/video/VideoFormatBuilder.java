/*
 * Produces MediaFormat objects for one mime type and size, each time with one less stored
 * parameter. state always equals params.size() + 1 until the final plain format is returned, and
 * size() reports how many pops remain. With two parameters put, pops yield a format with both,
 * then with the first only, then with none, and then null.
 */
package com.galsario.video;

import android.media.MediaFormat;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoFormatBuilder implements FormatBuilder {
    private final String mimeType;
    private final int width;
    private final int height;

    private final Map<String, Object> params = new LinkedHashMap<>();

    /**
     * Remaining formats: 1 means only the plain format is left, 0 means exhausted.
     */
    private int state;

    public VideoFormatBuilder(String mimeType, int width, int height) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;

        this.state = 1;
    }

    /**
     * Null names or values are ignored; reusing a name replaces its value but keeps its first
     * insertion position.
     */
    @Override
    public void put(@Nullable String name, @Nullable Object value) {
        if (name == null || value == null) {
            return;
        }
        params.put(name, value);
        state = params.size() + 1;
    }

    /**
     * Returns null once state reaches 0.
     */
    @Nullable
    @Override
    public MediaFormat pop() {
        MediaFormat ret = null;
        if (state == 1) {
            ret = MediaFormat.createVideoFormat(mimeType, width, height);
            --state;
        } else if (state > 1) {
            ret = MediaFormat.createVideoFormat(mimeType, width, height);
            Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
            Map.Entry<String, Object> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                // Type codes: 1 Integer, 2 Long, 3 Float, 4 String, 5 ByteBuffer
                int type = ValueTypes.typeOf(entry.getValue());
                // A value whose type code matches no case is left out of the format.
                switch (type) {
                    case MediaFormat.TYPE_STRING: {
                        ret.setString(entry.getKey(), (String) entry.getValue());
                        break;
                    }
                    case MediaFormat.TYPE_INTEGER: {
                        ret.setInteger(entry.getKey(), (Integer) entry.getValue());
                        break;
                    }
                    case MediaFormat.TYPE_FLOAT: {
                        ret.setFloat(entry.getKey(), (Float) entry.getValue());
                        break;
                    }
                    case MediaFormat.TYPE_LONG: {
                        ret.setLong(entry.getKey(), (Long) entry.getValue());
                        break;
                    }
                    case MediaFormat.TYPE_BYTE_BUFFER: {
                        ret.setByteBuffer(entry.getKey(), (ByteBuffer) entry.getValue());
                        break;
                    }
                }
            }
            // Removes the entry last returned by next, i.e. the most recently inserted parameter,
            // so the next pop has one fewer.
            iter.remove();
            --state;
        }
        return ret;
    }

    @Override
    public int size() {
        return state;
    }

}
