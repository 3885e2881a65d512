/*
 * String checks built on regular expressions: password strength, forbidden characters, strict and
 * loose email shape, and extraction of text between two markers.
 */
package com.galsario.remote.utils;

import androidx.core.util.PatternsCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtils {
    /**
     * Requires at least 8 characters including a digit, a lowercase letter and an uppercase ASCII
     * letter; matches() requires the whole string to fit.
     */
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,}$");
    /**
     * A single listed punctuation mark or whitespace character anywhere is enough for
     * containsInvalidChars to return true.
     */
    public static final Pattern INVALID_CHARS_PATTERN = Pattern.compile("[<>.,;:\"*+=/|\\\\?\\s]");


    /**
     * start and end are used as regex source, not literals. The greedy group runs from the first
     * start to the last end, across lines: <b>x</b><b>y</b> with <b> and </b> yields x</b><b>y. An
     * empty or null source is returned as is, and a missing marker gives null.
     */
    public static String extractBetween(final String source, final String start, final String end) {
        String ret=null;
        if (StringUtils.isEmpty(source)){
            return source;
        }
        if (source.contains(start) && source.contains(end)){
            Pattern pattern=Pattern.compile(start + "(.*)" + end, Pattern.DOTALL);
            Matcher match = pattern.matcher(source);
            if(match.find()) {
                ret=match.group(1);
            }
        }

        return ret;
    }

    public static boolean containsInvalidChars(final String value) {
        return INVALID_CHARS_PATTERN.matcher(value).find();
    }

    public static boolean isStrongPassword(final String password) {
        return PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * Only requires a first character other than @ and an @ somewhere after it, so a@ matches.
     */
    private static final Pattern EMAIL_LOOSE_PATTERN = Pattern.compile("[^@].*@.*");

    public static boolean isValidEmail(final String email) {
        return PatternsCompat.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isLooseEmail(final String potentialEmail) {
        return EMAIL_LOOSE_PATTERN.matcher(potentialEmail).matches();
    }

}
