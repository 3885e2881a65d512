package com.galsario.remote.policy;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one instance of each flavor class, created on first use. The flavors' constructors
 * are package-private, so they are made here.
 */
public final class FlavorRegistry {
    private static final Map<Class<? extends Flavor>, Flavor> FLAVORS = new HashMap<>();

    private FlavorRegistry() {
    }

    @NonNull
    public static synchronized <T extends Flavor> T getFlavor(@NonNull Class<T> flavorClass) {
        Flavor flavor = FLAVORS.get(flavorClass);
        if (flavor == null) {
            try {
                java.lang.reflect.Constructor<T> constructor = flavorClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                flavor = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("flavor " + flavorClass.getName() + " cannot be created", e);
            }
            FLAVORS.put(flavorClass, flavor);
        }
        return flavorClass.cast(flavor);
    }
}
