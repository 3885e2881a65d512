/*
 * Turns a FulongChannelJson into a read-only channel row, replacing absent numeric and boolean
 * values with 0 or false so the getters can return primitives. The home flag is not in the JSON
 * and is supplied by the caller at creation.
 */
package com.galsario.remote.servicedesk;

import com.galsario.fulong.json.FulongChannelJson;

public class ChannelItem {

    private boolean isHome;

    /**
     * Returns null for a null JSON object instead of an empty item, so callers must check the
     * result.
     */
    public static ChannelItem fromJson(FulongChannelJson fromJson, boolean isHome) {
        if (null == fromJson) return null;

        final ChannelItem item = new ChannelItem();
        item.isHome = isHome;
        item.id = fromJson.getId();
        item.description = fromJson.getDesc();
        item.name = fromJson.getName();
        // Each nullable wrapper is tested before unboxing, so a missing session count, permission,
        // status or priority becomes 0 rather than throwing.
        item.supportSessionCount = fromJson.getSupportSessionNumber() == null ? 0 : fromJson.getSupportSessionNumber();
        item.userPermission = fromJson.getUserPermission() == null ? 0 : fromJson.getUserPermission();
        item.status = fromJson.getStatus() == null ? 0 : fromJson.getStatus();
        item.priority = fromJson.getPriority() == null ? 0 : fromJson.getPriority();
        item.hasInQueueSession = fromJson.getHasInQueueSession() != null && fromJson.getHasInQueueSession();
        item.isDefault = fromJson.isDefault();
        item.card = fromJson.getCard()!=null? fromJson.getCard() : false;
        return item;
    }

    private String description;
    private boolean hasInQueueSession;
    /**
     * Kept as Integer and copied without a default, so getId can return null.
     */
    private Integer id;
    private boolean isDefault;
    private boolean card;

    private String name;
    private int priority;
    private int status;
    private int supportSessionCount;

    private long userPermission;

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatus() {
        return status;
    }

    public int getSupportSessionCount() {
        return supportSessionCount;
    }

    public long getUserPermission() {
        return userPermission;
    }

    public boolean isCard() {
        return card;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean hasInQueueSession() {
        return hasInQueueSession;
    }

    public boolean isHome() {
        return isHome;
    }
}
