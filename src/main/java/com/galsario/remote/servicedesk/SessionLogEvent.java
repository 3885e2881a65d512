/*
 * One log entry for Gson output, stamped when it is constructed with the current UTC time in
 * "yyyy-MM-dd HH:mm:ss.SSS" form; all fields are final.
 */
package com.galsario.remote.servicedesk;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SessionLogEvent {
    /**
     * Every instance carries this same fixed event id.
     */
    @SerializedName("event_id")
    private final int eventId = 90001;

    @SerializedName("time")
    private final String time;

    @SerializedName("support_session_id")
    private final int supportSessionId;

    @SerializedName("subject")
    private final String subject;

    @SerializedName("info")
    private final String info;

    public SessionLogEvent(int sessionId, String subject, String info) {
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Without the UTC zone, the stamp would follow the device's default time zone.
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        this.time = dateFormatter.format(new Date());
        this.supportSessionId = sessionId;
        this.subject = subject;
        this.info = info;
    }
}
