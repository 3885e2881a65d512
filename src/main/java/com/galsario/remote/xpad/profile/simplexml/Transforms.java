/*
 * Holds Simple XML value transforms; the class itself cannot be created.
 */
package com.galsario.remote.xpad.profile.simplexml;

import org.simpleframework.xml.transform.Transform;

/**
 * Value transforms bound in ProfileXmlMapper's registry matcher.
 */
public final class Transforms {
    private Transforms() {
    }

    public static class LongTransform implements Transform<Long> {
        @Override
        public Long read(String value) {
            // Trims padding before parsing; other non-numeric text throws NumberFormatException.
            return Long.parseLong(value.trim());
        }

        @Override
        public String write(Long value) {
            return value.toString();
        }
    }
}
