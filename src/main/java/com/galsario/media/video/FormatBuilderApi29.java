/*
 * Builds a video MediaFormat by writing each typed parameter straight into one MediaFormat and
 * recording its key on a stack. pop() hands out that same object again and again: first with every
 * key, then after undoing the newest key each time, until it returns null. count starts at 1 for
 * the bare format. savedCount marks the state right after the last set, which tells pop() that the
 * first full pop is still pending.
 */
package com.galsario.media.video;

import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.nio.ByteBuffer;
import java.util.EmptyStackException;
import java.util.Stack;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class FormatBuilderApi29 implements FormatBuilder {
    private final MediaFormat format;
    private int count;
    /**
     * Equals count right after a set; while the two match, the next pop removes nothing.
     */
    private int savedCount;
    private final Stack<String> keys;

    public FormatBuilderApi29(String mime, int videoWidth, int videoHeight) {
        keys = new Stack<>();
        String mimeType = mime;
        format = MediaFormat.createVideoFormat(mimeType, videoWidth, videoHeight);
        count = 1;
        savedCount = count;
    }

    @Override
    public void setParameter(@Nullable String key, @Nullable Object value) {
        boolean success = false;
        if (key == null || value == null) {
            return;
        }
        // type codes as returned by ValueTypes.valueType
        switch (ValueTypes.valueType(value)) {
            case MediaFormat.TYPE_INTEGER:
                format.setInteger(key, (Integer) value);
                success = true;
                break;
            case MediaFormat.TYPE_STRING:
                format.setString(key, (String) value);
                success = true;
                break;
            case MediaFormat.TYPE_FLOAT:
                format.setFloat(key, (Float) value);
                success = true;
                break;
            case MediaFormat.TYPE_LONG:
                format.setLong(key, (Long) value);
                success = true;
                break;
            case MediaFormat.TYPE_BYTE_BUFFER:
                format.setByteBuffer(key, (ByteBuffer) value);
                success = true;
                break;
        }
        // A value whose type code matches no case is dropped: no key is recorded and count stays
        // as it was.
        if (success) {
            keys.push(key);
            // Setting a key again pushes it again, so count grows on every successful set, even
            // for a repeated key.
            count = keys.size() + 1;
            savedCount = count;
        }
    }

    @Override
    @Nullable
    public MediaFormat pop() {
        MediaFormat output = null;
        // With two keys set (count 3), pops return the format with both keys, then with only the
        // first, then with none, then null once count is 0.
        if (count == savedCount) {
            output = format;
            --count;
        } else if (count == 0) {
            // Empty
        } else {
            try {
                String key = keys.pop();
                format.removeKey(key);
            } catch (EmptyStackException e) {
                // ignored
            }
            output = format;
            --count;
        }
        return output;
    }

    @Override
    public int size() {
        return count;
    }
}
