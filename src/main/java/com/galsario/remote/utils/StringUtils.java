package com.galsario.remote.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.Charset;

/**
 * General string utils
 */
public class StringUtils {

    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Compares two strings ignoring case.
     *
     * @param compareOne first argument
     * @param compareTwo second argument
     * @return 0 if equal, -1 if the first is null or does not sort after the second, otherwise 1
     */
    public static int compareStrings(@Nullable String compareOne, @Nullable String compareTwo) {
        if (ObjectUtils.equals(compareOne, compareTwo)
                || (compareOne != null && compareTwo != null && compareOne.compareToIgnoreCase(compareTwo) == 0)) {
            return 0;
        } else if (compareOne == null) {
            return -1;
        } else if (compareTwo != null && compareTwo.compareToIgnoreCase(compareOne) >= 0) {
            return -1;
        } else {
            return 1;
        }
    }

    public static boolean isEmpty(@Nullable CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    @NonNull
    public static String nullToEmpty(@Nullable String string) {
        return (string == null) ? "" : string;
    }

    /**
     * Strips ch only from both ends. Example: ("--a-b--", '-') gives "a-b", and a string of only
     * ch gives "". Returns the same instance when nothing is stripped.
     */
    public static String stripChar(String s, char ch) {
        if (s == null) return null;
        int start = 0;
        int end = s.length();
        while (start < end && s.charAt(start) == ch) {
            start++;
        }
        while (start < end && s.charAt(end - 1) == ch) {
            end--;
        }

        return (start > 0 || end < s.length()) ? s.substring(start, end) : s;
    }
}
