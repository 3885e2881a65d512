/*
 * Describes one schedule entry in the server list: its id, connection pool, timeslot id and name,
 * schedule name, and start and end times as strings. Each numeric field is an Integer and stays
 * null when its key is missing, so callers must check before unboxing.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongScheduleServerJson {
    @SerializedName("conn_pool")
    private Integer conn_pool;
    @SerializedName("id")
    private Integer id;
    @SerializedName("timeslot_id")
    private Integer timeslot_id;

    public Integer getConn_pool() {
        return conn_pool;
    }

    public Integer getId() {
        return id;
    }

    public Integer getTimeslot_id() {
        return timeslot_id;
    }

    /**
     * The getter names keep the underscores of these field names.
     */
    @SerializedName("schedule_name")
    private String schedule_name;
    @SerializedName("timeslot_name")
    private String timeslot_name;
    @SerializedName("start_time")
    private String start_time;
    @SerializedName("end_time")
    private String end_time;

    public String getSchedule_name() {
        return schedule_name;
    }

    public String getTimeslot_name() {
        return timeslot_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
