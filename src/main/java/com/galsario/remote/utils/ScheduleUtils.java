/*
 * Formats data for showing schedules: the server's host and port from the app's device info, a
 * local-time range and a label for a FulongScheduleServerJson, plus a null-or-empty list check.
 */
package com.galsario.remote.utils;

import android.content.Context;

import com.galsario.fulong.json.FulongScheduleServerJson;
import com.galsario.remote.RemoteApp;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduleUtils {
    public static final Logger log = LoggerFactory.getLogger("ST-Utils");

    public static String getServerAddress(Context context) {
        String server_address = null;
        // The application context has to be a RemoteApp, otherwise this cast throws
        // ClassCastException.
        RemoteApp app = (RemoteApp) context.getApplicationContext();
        URL server = app.getDeviceInfo().get().getUrl();

        if (server != null) {
            int port = server.getPort();
            port = port == -1 ? server.getDefaultPort() : port;

            server_address = server.getHost() + ":" + port;
        }

        return server_address;
    }

    public static String getDescription(FulongScheduleServerJson schedule) {
        String startTime = schedule.getStart_time();
        String endTime = schedule.getEnd_time();

        // Parses both times as UTC and re-formats them in the device's zone, so a start of
        // 08:30:00 UTC on a device at UTC+2 becomes 10:30.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date start = dateFormat.parse(startTime);
            Date end = dateFormat.parse(endTime);

            dateFormat.setTimeZone(TimeZone.getDefault());

            startTime = dateFormat.format(start);
            endTime = dateFormat.format(end);
        } catch (ParseException e) {
            log.warn("Exception:\n", e);
        }

        // Characters 11 to 15 are the HH:mm part of the 'yyyy-MM-dd HH:mm:ss' layout. If either
        // time fails to parse, both keep their raw server text, which must still be at least 16
        // characters long.
        return startTime.substring(11, 16) + "-" + endTime.substring(11, 16);
    }

    public static String getLabel(FulongScheduleServerJson schedule) {
        return schedule.getSchedule_name() + " | " + schedule.getTimeslot_name();
    }

    public static <D> boolean isEmpty(List<D> list) {
        return list == null || list.isEmpty();
    }
}
