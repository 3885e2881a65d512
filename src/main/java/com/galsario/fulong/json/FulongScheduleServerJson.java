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
}
