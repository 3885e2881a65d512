/*
 * Null-tolerant locale accessors that return an empty string in place of a null locale.
 */
package com.galsario.remote.utils;

import androidx.annotation.Nullable;

import java.util.Locale;

public class LocaleUtils {
    public static String getCountry(@Nullable Locale locale) {
        if (locale == null) {
            return "";
        }
        return locale.getCountry();
    }

    public static String getLanguage(@Nullable Locale locale) {
        if (locale == null) {
            return "";
        }
        return locale.getLanguage();
    }

    public static String getLanguageTag(@Nullable Locale locale) {
        if (locale == null) {
            return "";
        }
        // The language and the country are always joined with a hyphen, so a locale without a
        // country gives a tag such as "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
