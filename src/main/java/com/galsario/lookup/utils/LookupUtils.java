/*
 * Static string helpers for validating client versions, building user-agent strings and testing
 * for empty text.
 */
package com.galsario.lookup.utils;

public class LookupUtils {

    public static boolean isValidClientVersion(String clientVersion) {
        if(LookupUtils.isEmpty(clientVersion)){
            return false;
        }
        // matches needs the whole string to fit: "1.2.3.b45" passes, while "1.2.3" and "1.2.3.b-1"
        // fail.
        String versionRegex = "\\d+\\.\\d+\\.\\d+\\.[0-9a-zA-Z]+";
        return clientVersion.matches(versionRegex);
    }

    public static String formatLookupUserAgent(final String productEndPoint, final String lookupVersion, final String productCode, final String platformCode, final String productLine) {
        String userAgent = String.format("%s/%s %s %s %s", productEndPoint, lookupVersion, productCode, platformCode, productLine);
        // trim drops trailing spaces left when the last arguments are empty; a null argument is
        // formatted as "null".
        return userAgent.trim();
    }

    public static String formatClientUserAgent(final String productEndPoint, final String clientVersion, final String productCode, final String platformCode, final String productLine) {
        String start = clientVersion.replaceAll("[a-zA-Z]", "0");
        String userAgent = String.format("%s/%s %s %s %s", productEndPoint, start, productCode, platformCode, productLine);
        return userAgent.trim();
    }

    public static boolean isEmpty(final CharSequence str) {
        return str == null || str.length() == 0;
    }

}
