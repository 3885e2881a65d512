/*
 * Holds one channel as Gson decodes it, including its technicians as FulongTechnicianJson items.
 * Every field is boxed, so any key missing from the JSON reads as null from its getter.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongChannelJson {
    @SerializedName("card")
    private Boolean card;
    /**
     * default is a Java keyword, so the field is named defaultValue and SerializedName keeps the
     * JSON key. Its getter is isDefault.
     */
    @SerializedName("default")
    private Boolean defaultValue;
    @SerializedName("desc")
    private String desc;
    @SerializedName("has_in_queue_session")
    private Boolean hasInQueueSession;
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("priority")
    private Integer priority;
    @SerializedName("status")
    private Integer status;
    @SerializedName("support_session_number")
    private Integer supportSessionNumber;
    @SerializedName("technicians")
    private List<FulongTechnicianJson> technicians;
    /**
     * Kept as a Long and returned unchanged; no permission bits are tested in this class.
     */
    @SerializedName("user_permission")
    private Long userPermission;

    public Boolean getCard() {
        return card;
    }

    /**
     * Returns Boolean, so if (channel.isDefault()) throws NullPointerException when the default
     * key was absent. Boolean.TRUE.equals reads that case as false.
     */
    public Boolean isDefault() {
        return defaultValue;
    }

    public String getDesc() {
        return desc;
    }

    public Boolean getHasInQueueSession() {
        return hasInQueueSession;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getPriority() {
        return priority;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getSupportSessionNumber() {
        return supportSessionNumber;
    }

    public List<FulongTechnicianJson> getTechnicians() {
        return technicians;
    }

    public Long getUserPermission() {
        return userPermission;
    }
}
