/*
 * Builds a video MediaFormat from optional keys and lets callers step back through smaller
 * formats. put records each accepted key on a stack, and each pop after the first removes the most
 * recently added remaining key, ending with only MIME type, width and height.
 */
package com.galsario.video;

import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.nio.ByteBuffer;
import java.util.EmptyStackException;
import java.util.Stack;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class StackedFormatBuilder implements FormatBuilder {
    private final Stack<String> keys = new Stack<>();
    private final MediaFormat fmt;

    /**
     * depth is the number of pops still returning a format, which is the key count plus one;
     * markDepth equals it right after a put, so the next pop returns the format unchanged.
     */
    private int depth;
    private int markDepth;

    public StackedFormatBuilder(String mime, int width, int height) {
        fmt = MediaFormat.createVideoFormat(mime, width, height);
        depth = 1;
        markDepth = 1;
    }

    @Override
    public void put(@Nullable String key, @Nullable Object value) {
        if (key == null || value == null) {
            return;
        }

        final int type = ValueTypes.typeOf(value);
        boolean support = true;
        switch (type) {
            case MediaFormat.TYPE_INTEGER:
                fmt.setInteger(key, (int) value);
                break;
            case MediaFormat.TYPE_LONG:
                fmt.setLong(key, (long) value);
                break;
            case MediaFormat.TYPE_FLOAT:
                fmt.setFloat(key, (float) value);
                break;
            case MediaFormat.TYPE_STRING:
                fmt.setString(key, (String) value);
                break;
            case MediaFormat.TYPE_BYTE_BUFFER:
                fmt.setByteBuffer(key, (ByteBuffer) value);
                break;
            default:
                support = false;
                break;
        }
        if (support) {
            keys.push(key);
            depth = keys.size() + 1;
            markDepth = keys.size() + 1;
        }
    }

    @Nullable
    @Override
    public MediaFormat pop() {
        // For put(a) then put(b), depth and markDepth are 3; the pops return the format with a and
        // b, then with a, then with neither, then null.
        if (depth == markDepth) {
            depth--;
            return fmt;
        }
        if (depth == 0) {
            return null;
        }
        try {
            final String key = keys.pop();
            fmt.removeKey(key);
        } catch (EmptyStackException e) {
            // no more key to remove
        }
        depth--;
        return fmt;
    }

    @Override
    public int size() {
        return depth;
    }
}
