/*
 * Time helpers based on the device's default time zone. formatTimestamp decides how much of a date
 * to show by comparing the timestamp with the current clock through isToday and isSameYear. It
 * then asks the platform for the locale's ordering of that skeleton. utcToLocal reparses a UTC
 * date-time string and prints it in the default zone.
 */
package com.galsario.remote.utils;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateTimeUtils {
    public static final Logger LOG = LoggerFactory.getLogger("ST-Utils");

    /**
     * Shows hour and minute for today, adds month and day for other days of this year (past or
     * future), and adds the year otherwise; a null locale falls back to the default.
     */
    public static String formatTimestamp(long timestamp, Locale locale) {
        String maskDateTime="Hm";

        if (isToday(timestamp)){
            maskDateTime="Hm";
        } else if (isSameYear(timestamp)){
            maskDateTime="Md Hm";
        } else{
            maskDateTime="yMd Hm";
        }

        if (locale == null) {
            locale = Locale.getDefault();
        }

        // Turns the skeleton into the locale's own field order and separators.
        String localeFormat = DateFormat.getBestDateTimePattern(locale,maskDateTime);
        SimpleDateFormat sdf = new SimpleDateFormat(localeFormat);

        // DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds.
        return sdf.format(timestamp);
    }

    /**
     * Both calendars use the default zone, so the year changes at local midnight rather than UTC.
     */
    public static boolean isSameYear(long timestamp) {
        Date date = new Date(timestamp);
        Date current = new Date(System.currentTimeMillis());

        Calendar cd = Calendar.getInstance();
        Calendar cc = Calendar.getInstance();
        cd.setTime(date);
        cc.setTime(current);

        int yearD = cd.get(Calendar.YEAR);
        int yearC = cc.get(Calendar.YEAR);

        return yearD==yearC;
    }

    public static  boolean isToday(long timestamp){
        Date date = new Date(timestamp);
        Date current = new Date(System.currentTimeMillis());
        // Today's date comes from the formatted current time, whose first 10 characters are
        // yyyy-MM-dd.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String tmpDate = formatter.format(current);
        String day = tmpDate.substring(0, 10);

        String today1 = day + " 00:00:00";
        String today2 = day + " 23:59:59";
        Date start = null;
        Date end = null;
        try {
            start = formatter.parse(today1);
            end = formatter.parse(today2);
        } catch (ParseException e) {
            LOG.warn("Exception:\n", e);
        }
        // Today runs from 00:00:00.000 up to, but not including, the second after 23:59:59.
        return !date.before(start) && date.before(new Date(end.getTime() + 1000));
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss as UTC and reprints it with the same pattern in the default zone,
     * so a zone two hours ahead turns 22:30:00 into 00:30:00 of the next day. Any failure,
     * including null or malformed input, gives an empty string.
     */
    public static String utcToLocal(String utc0Time) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = formatter.parse(utc0Time);

            formatter.setTimeZone(TimeZone.getDefault());
            return formatter.format(value);

        } catch (Exception e) {
            return "";
        }
    }
}
