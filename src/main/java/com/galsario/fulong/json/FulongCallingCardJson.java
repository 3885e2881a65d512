/*
 * Holds one calling card as Gson decodes it through field reflection. There are getters and no
 * setters, so its values come only from the JSON.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

/**
 * Web service JSON read and written by Gson; each field carries the name the service uses.
 */
public class FulongCallingCardJson {
    @SerializedName("application_name")
    private String applicationName;
    /**
     * created_at stays the raw string the service sends; nothing here parses it as a date.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("default_assignee")
    private String defaultAssignee;
    /**
     * This is a boxed Integer, so an absent default_assignee_id reads as null rather than 0 and
     * must be checked before unboxing.
     */
    @SerializedName("default_assignee_id")
    private Integer defaultAssigneeId;
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("status")
    private Integer status;
    @SerializedName("support_portal_link")
    private String supportPortalLink;

    public String getApplicationName() {
        return applicationName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDefaultAssignee() {
        return defaultAssignee;
    }

    public Integer getDefaultAssigneeId() {
        return defaultAssigneeId;
    }

    /**
     * Compare ids with equals, not ==. Two Integer objects holding 200 lie outside the -128 to 127
     * cache and can compare unequal under ==.
     */
    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getStatus() {
        return status;
    }

    public String getSupportPortalLink() {
        return supportPortalLink;
    }
}
