/*
 * Formats byte counts as a number plus a localized unit string, timestamps as day/month/year, and
 * item counts with a singular or plural unit word. formatSizeParts chooses the unit and the
 * precision, and formatSizeWithFlags joins its two parts with a space.
 */
package com.galsario.remote.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FormatUtils {

    @SuppressLint("DefaultLocale")
    public static FormattedSize formatSizeParts(Resources res, long size, int flags) {
        // The sign is set aside so that scaling works on the magnitude, and it is put back only
        // when the number is formatted.
        boolean isNegative = (size < 0);
        float result = isNegative ? -size : size;
        int suffix = R.string.byteShort;
        long mult = 1;
        // Each step divides by 1024 once the value is above 900; for example, 1,500,000 bytes
        // becomes 1464.8 KB and then about 1.43 MB, and 950 bytes shows as 0.93 KB.
        if (result > 900) {
            suffix = R.string.kilobyteShort;
            mult = 1024;
            result = result / 1024;
        }

        if (result > 900) {
            suffix = R.string.megabyteShort;
            mult = 1024 * 1024;
            result = result / 1024;
        }

        if (result > 900) {
            suffix = R.string.gigabyteShort;
            mult = 1024 * 1024 * 1024;
            result = result / 1024;
        }

        if (result > 900) {
            suffix = R.string.terabyteShort;
            mult = 1024L * 1024L * 1024L * 1024L;
            result = result / 1024;
        }

        if (result > 900) {
            suffix = R.string.petabyteShort;
            mult = 1024L * 1024L * 1024L * 1024L * 1024L;
            result = result / 1024;
        }

        final String value;
        // Plain bytes and values of 100 or more get no decimals, and values below 1 get two; flag
        // bit 1 cuts 1 to 10 down to one decimal and 10 to 100 down to none, otherwise both ranges
        // get two. So 1.43 MB prints "1.43" with flags 0 and "1.4" with flags 1.
        if (mult == 1 || result >= 100) {
            value = "%.0f";
        } else if (result < 1) {
            value = "%.2f";
        } else if (result < 10) {
            if ((flags & 1) != 0) {
                value = "%.1f";
            } else {
                value = "%.2f";
            }
        } else {
            if ((flags & 1) != 0) {
                value = "%.0f";
            } else {
                value = "%.2f";
            }
        }

        return new FormattedSize(String.format(value, isNegative ? -result : result), res.getString(suffix));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long date) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // The long is taken as milliseconds since the epoch and formatted in the device's default
        // time zone.
        return simpleDateFormat.format(date);
    }

    public static String formatSize(Context context, long sizeInBytes) {
        return formatSizeWithFlags(context, sizeInBytes, 0);
    }

    public static String formatSizeWithFlags(Context context, long sizeInBytes, int flags) {
        // A null context yields an empty string instead of a size.
        if (context == null) {
            return "";
        }

        FormattedSize formattedSize = formatSizeParts(context.getResources(), sizeInBytes, flags);
        return String.format(Locale.getDefault(), "%s %s", formattedSize.value, formattedSize.units);
    }

    public static String formatItemCount(Context context, FileDescriptor fileInfoBase) {
        // The count is read from the descriptor's legacyTime field, and only a count above 1 takes
        // the plural unit, so both 0 and 1 use the singular.
        long itemsCount = fileInfoBase.legacyTime;
        StringBuilder countStr = new StringBuilder();
        countStr.append(itemsCount).append(" ").append(context.getResources().getString(itemsCount > 1 ? R.string.item_units : R.string.item_unit));
        return countStr.toString();
    }

    public static class FormattedSize {

        public final String value;
        public final String units;

        public FormattedSize(String value, String units) {
            this.value = value;
            this.units = units;
        }
    }
}
