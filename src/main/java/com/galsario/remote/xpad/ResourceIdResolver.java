/*
 * Resolves drawable names from profiles to resource ids, caching each lookup in a static map
 * shared by every instance. Names are lowercased with Locale.US and stripped of ".png" before
 * getIdentifier, so "Pad.PNG" looks up "pad"; results, including 0 for not found, are cached under
 * the name exactly as given.
 */
package com.galsario.remote.xpad;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class ResourceIdResolver {

    private static final Logger LOG = LoggerFactory.getLogger("ST-XPad");
    private final String packageName;
    private final Resources resources;

    private static final HashMap<String, Integer> drawableIdCache = new HashMap<>();

    public ResourceIdResolver(Context context) {
        packageName = context.getPackageName();
        resources = context.getResources();
    }

    public int getDefaultIconId() {
        return R.drawable.default_icon;
    }

    public int getDrawableId(String name) {
        if (name == null) return 0;

        Integer drawableId = drawableIdCache.get(name);

        if (drawableId != null) {
            return drawableId;
        }

        // replace removes every ".png", not only a trailing one; Locale.US keeps the lowercasing
        // the same whatever the device locale.
        String resourceName = name.toLowerCase(Locale.US).replace(".png", "");
        drawableId = resources.getIdentifier(resourceName, "drawable", packageName);
        drawableIdCache.put(name, drawableId);
        return drawableId;
    }

    public String getResourceName(int id) {
        // Id 0 has no entry, so null is returned without asking Resources.
        if (id == 0) return null;
        return resources.getResourceEntryName(id);
    }

    public Resources getResources() {
        return resources;
    }
}
