/*
 * Pairs a list of schedule entries with a checksum string that arrives alongside them. Both map
 * straight from JSON with no check that the checksum matches the list.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FulongPolicyScheduleJson {

    /**
     * The JSON key schedule_md5 maps to the shorter field name md5, so the key and the getter
     * names differ.
     */
    @SerializedName("schedule_md5")
    private String md5;

    /**
     * Binds to the key "schedule" under Gson's default naming, and stays null when that key is
     * missing.
     */
    private List<FulongScheduleJson> schedule;

    public String getMd5() {
        return md5;
    }

    public List<FulongScheduleJson> getSchedule() {
        return schedule;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSchedule(List<FulongScheduleJson> schedule) {
        this.schedule = schedule;
    }
}
