package com.galsario.remote.utils;

public class VersionUtils {
    public static final String VERSION_NAME = "3.3.8.0";

    /**
     * @return
     * >0： if thatVersion is later than thisVersion
     * =0： if both versions are equal
     * <0： if thatVersion is older than thisVersion or empty
     * -2： if a segment is not a number
     */
    public static int compareVersions(String thatVersion, String thisVersion)  {
        if (StringUtils.isEmpty(thatVersion)){// should not be empty
            return -1;
        }

        final int result = 0;

        String[] thatVersionSplit = thatVersion.split("\\.");
        String[] thisVersionSplit = thisVersion.split("\\.");

        // The shorter version is padded with "0" segments, so "3.3" equals "3.3.0" and "3.4" is
        // later than "3.3.8".
        for (int i = 0, j = 0; i < thatVersionSplit.length || j < thisVersionSplit.length; i++, j++) {
            String that = i < thatVersionSplit.length ? thatVersionSplit[i] : "0";
            String another = j < thisVersionSplit.length ? thisVersionSplit[j] : "0";
            int segmentResult = compareSegment(that, another);
            // The first differing segment decides. A non-numeric segment gives -2 only once the
            // loop reaches it, so earlier segments still compare normally.
            if (segmentResult != 0)
                return segmentResult;
        }

        return result;
    }

    private static int compareSegment(String segmentA, String segmentB) {
        final int errorResult = -2;

        try {
            // Segments compare as numbers, so "10" is later than "9". Integer.parseInt rejects
            // blank segments and values above Integer.MAX_VALUE.
            final int segA = Integer.parseInt(segmentA);
            final int segB = Integer.parseInt(segmentB);

            if (segA > segB)
                return 1;

            else if (segA < segB)
                return -1;

        } catch (NumberFormatException e) {
            return errorResult;
        }

        return 0;
    }
}
