/*
 * Decodes bitmaps from streams and keeps them under string ids, recycling the old bitmap when an
 * id is decoded again and recycling all of them on clear. Both the ids and the bitmaps are held
 * weakly, so entries can disappear once the garbage collector reclaims them.
 */
package com.galsario.remote.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapCache {
    private WeakHashMap<String, WeakReference<Bitmap>> bitmapCache;

    public BitmapCache() {
        bitmapCache = new WeakHashMap<>();
    }

    private void recycleAll() {
        for (Map.Entry<String, WeakReference<Bitmap>> entry : bitmapCache.entrySet()) {
            Bitmap bitmap = entry.getValue().get();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        bitmapCache.clear();
    }

    public Bitmap decodeAndCache(String id, InputStream is, BitmapFactory.Options op) {
        // The previous bitmap for this id is recycled, so callers must stop drawing it before they
        // decode a new one.
        if (bitmapCache.containsKey(id)) {
            Bitmap old = bitmapCache.get(id).get();
            if (old != null) {
                old.recycle();
            }
            bitmapCache.remove(id);
        }
        bitmapCache.put(id, new WeakReference<>(BitmapFactory.decodeStream(is, null, op)));

        // This returns null when BitmapFactory fails to decode the stream.
        return bitmapCache.get(id).get();
    }

    public void clear() {
        recycleAll();
    }
}
