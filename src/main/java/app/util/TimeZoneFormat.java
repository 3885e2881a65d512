/*
 * Renders the default time zone's raw UTC offset, which leaves out daylight saving, as a sign
 * followed by zero-padded hours and minutes, such as "+0530".
 */
package app.util;

import java.util.TimeZone;

public class TimeZoneFormat {

    private static void appendPadded(StringBuilder builder, int width, int value) {
        String str = Integer.toString(value);
        for (int i = 0; i < width - str.length(); i++) {
            builder.append('0');
        }
        builder.append(str);
    }

    private static String formatOffset(boolean appendGmt, boolean appendColon, int offsetNanos) {
        // Dividing the millisecond offset by 60000 gives whole minutes: 19800000 becomes 330,
        // which prints as hours 05 and minutes 30.
        int offsetMillis = offsetNanos / 60000;
        char sign;
        // The sign is split off first so that / and % work on a non-negative value. For example,
        // -18000000 ms gives -300, which prints as "-0500".
        if (offsetMillis < 0) {
            offsetMillis = -offsetMillis;
            sign = '-';
        } else {
            sign = '+';
        }
        int width = 2;
        StringBuilder builder = new StringBuilder(9);
        if (appendGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendPadded(builder, width, offsetMillis / 60);
        if (appendColon) {
            builder.append(':');
        }
        appendPadded(builder, width, offsetMillis % 60);
        return builder.toString();
    }

    public static String defaultOffsetString() {
        return formatOffset(false, false, TimeZone.getDefault().getRawOffset());
    }

}
