/*
 * Lists the supported screen resolutions, each with a text label and a pixel size. An entry can be
 * resolved from either its label or an older numeric code, and both lookups return null instead of
 * throwing when nothing matches.
 */
package com.galsario.remote.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class Resolutions {

    public enum Resolution {
        RESOLUTION_800_600("800_600", 800, 600),
        RESOLUTION_1024_600("1024_600", 1024, 600),
        RESOLUTION_1024_768("1024_768", 1024, 768),
        RESOLUTION_1280_720("1280_720", 1280, 720),
        RESOLUTION_1280_768("1280_768", 1280, 768),
        RESOLUTION_1280_800("1280_800", 1280, 800),
        RESOLUTION_1366_768("1366_768", 1366, 768),
        RESOLUTION_1600_900("1600_900", 1600, 900),
        RESOLUTION_1920_1080("1920_1080", 1920, 1080),
        /**
         * These two entries have width and height 0, unlike the fixed sizes above.
         */
        RESOLUTION_SERVER_NATIVE("server_native", 0, 0),
        RESOLUTION_CLIENT_NATIVE("client_native", 0, 0);

        public String label;
        public int width;
        public int height;

        Resolution(String label, int width, int height) {
            this.label = label;
            this.width = width;
            this.height = height;
        }

        /**
         * Matches the label case-insensitively, so "SERVER_NATIVE" finds RESOLUTION_SERVER_NATIVE;
         * null, empty or unmatched input gives null.
         */
        public static Resolution fromLabel(@Nullable String label) {
            if (TextUtils.isEmpty(label)) {
                return null;
            }
            for (Resolution resolution : Resolution.values()) {
                if (resolution.label.equalsIgnoreCase(label)) {
                    return resolution;
                }
            }
            return null;
        }

        /**
         * Maps only "0" to 800x600, "1" to 1024x768, "2" to server native and "3" to client
         * native; any other string, such as "4", gives null.
         */
        public static Resolution fromLegacyCode(@Nullable String code) {
            if (TextUtils.isEmpty(code)) {
                return null;
            }
            Resolution resolution = null;
            if ("0".equals(code))
                resolution = Resolutions.Resolution.RESOLUTION_800_600;
            else if ("1".equals(code))
                resolution = Resolutions.Resolution.RESOLUTION_1024_768;
            else if ("2".equals(code))
                resolution = Resolutions.Resolution.RESOLUTION_SERVER_NATIVE;
            else if ("3".equals(code))
                resolution = Resolutions.Resolution.RESOLUTION_CLIENT_NATIVE;
            return resolution;
        }
    }

}
