/*
 * Caches bitmaps and drawables loaded from app resources, keyed by resource id, holding each only
 * through a weak reference so the garbage collector can still reclaim it. getBitmap and
 * getDrawable load a resource on its first request and return the stored referent afterwards,
 * while release recycles live bitmaps and drops both maps.
 */
package com.galsario.remote.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class BitmapCache2 {
    /**
     * Maps resource id to a weak reference of the decoded bitmap; both key and value are weakly
     * held.
     */
    private WeakHashMap<Integer, WeakReference<Bitmap>> bitmaps;
    private WeakHashMap<Integer, WeakReference<Drawable>> drawables;
    private boolean enabled = true;

    public BitmapCache2() {
        bitmaps = new WeakHashMap<Integer, WeakReference<Bitmap>>();
        drawables = new WeakHashMap<Integer, WeakReference<Drawable>>();
    }

    private void clearDrawables() {
        drawables.clear();
        drawables = null;
    }

    /**
     * A failure on one entry is swallowed so the loop still recycles the rest.
     */
    private void recycleBitmaps() {
        Set<Map.Entry<Integer, WeakReference<Bitmap>>> entrySet = bitmaps.entrySet();
        for (Map.Entry<Integer, WeakReference<Bitmap>> entry : entrySet) {
            try {
                Bitmap bitmap = entry.getValue().get();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception ex) {
            }
        }
        bitmaps.clear();
        bitmaps = null;
    }

    /**
     * Decodes only when resId has no entry yet; the returned referent is null once the bitmap has
     * been collected, or when caching is disabled.
     */
    public Bitmap getBitmap(Integer resId, Resources resources) {
        if (enabled) {
            if (!bitmaps.containsKey(resId)) {
                bitmaps.put(resId, new WeakReference<Bitmap>(BitmapFactory.decodeResource(resources, resId)));
            }
            return bitmaps.get(resId).get();
        } else {
            return null;
        }
    }

    public Drawable getDrawable(Integer resId, Resources resources) {
        if (enabled) {
            if (!drawables.containsKey(resId)) {
                drawables.put(resId, new WeakReference<Drawable>(resources.getDrawable(resId)));
            }
            return drawables.get(resId).get();
        } else {
            return null;
        }
    }

    /**
     * Both maps end up null, so no getter may be called after this.
     */
    public void release() {
        recycleBitmaps();
        clearDrawables();
    }
}
