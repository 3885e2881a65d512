/*
 * Holds a serializable snapshot of one calling card, filled field by field from a
 * FulongCallingCardJson by fromJson and then read only through getters. Status is kept as the raw
 * int, and isActive and isAssignee answer the two checks made against it and the default assignee
 * id.
 */
package com.galsario.remote.servicedesk;

import com.galsario.fulong.json.FulongCallingCardJson;

import java.io.Serializable;

public class CallingCard implements Serializable {
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_INACTIVE = 0;

    /**
     * Copies each JSON value as is, with no defaults or conversion. The argument must be non-null,
     * since every getter is called on it directly.
     */
    public static CallingCard fromJson(FulongCallingCardJson fromJson) {
        final CallingCard card = new CallingCard();
        card.id = fromJson.getId();
        card.name = fromJson.getName();
        card.applicationName = fromJson.getApplicationName();
        card.status = fromJson.getStatus();
        card.defaultAssigneeId = fromJson.getDefaultAssigneeId();
        card.defaultAssignee = fromJson.getDefaultAssignee();
        card.createdBy = fromJson.getCreatedBy();
        card.createdAt = fromJson.getCreatedAt();
        card.supportPortalLink = fromJson.getSupportPortalLink();
        return card;
    }

    private String applicationName;
    private String createdAt;
    private String createdBy;
    private String defaultAssignee;
    private int defaultAssigneeId;
    private int id;

    private String name;
    private int status;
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

    public int getDefaultAssigneeId() {
        return defaultAssigneeId;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getSupportPortalLink() {
        return supportPortalLink;
    }

    /**
     * Only a status of exactly 1 counts as active; 0 and any other value read as inactive.
     */
    public boolean isActive() {
        return status == STATUS_ACTIVE;
    }

    public boolean isAssignee(int userId) {
        return userId == defaultAssigneeId;
    }
}
