/*
 * Static helpers that turn nullable values into the text used in tracking records: nulls become
 * empty strings or null, booleans become 1 or 0, and toQueryValue decides per value whether to
 * URL-encode.
 */
package com.galsario.remote.tracking;

import java.net.URLEncoder;

public class TrackingUtils {

    /**
     * Maps true to 1, false to 0 and null to null, so an unknown flag stays distinct from false.
     */
    public static Integer booleanToInteger(Boolean booleanValue) {

        Integer result = null;

        if (booleanValue == null) {
            return result;
        }

        if (booleanValue == true) {
            result = 1;
        } else {
            result = 0;
        }

        return result;
    }

    public static String integerToString(Integer integer) {

        return integer == null ? "" : integer.toString();
    }

    public static String longToString(Long longValue) {

        return longValue == null ? "" : longValue.toString();
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String urlEncode(String str) {
        // Null or empty input returns "" without calling the encoder.
        if (isEmpty(str)) {
            return "";
        }

        String encodedString = "";
        try {
            // Encodes in form style, so a space becomes + and a comma becomes %2C, which keeps
            // values from breaking the comma-separated pairs. On an exception the empty string is
            // returned.
            encodedString = URLEncoder.encode(str, "UTF-8");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return encodedString;
    }

    /**
     * Numbers and booleans are written as they are, any other value is URL-encoded.
     *
     * @param object the value to write, may be null
     * @return the query value, empty for null
     */
    public static String toQueryValue(Object object) {
        String string = "";

        if (object == null) {
            return string;
        }

        // Only these five boxed types are written unencoded, e.g. 201 as 201. A Short or a Byte
        // goes through urlEncode instead.
        if (object instanceof Integer || object instanceof Long || object instanceof Double
                || object instanceof Boolean || object instanceof Float) {
            string = object.toString();
        } else {
            string = urlEncode(object.toString());
        }
        return string;
    }

    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }
}
