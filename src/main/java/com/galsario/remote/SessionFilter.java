/*
 * Holds six boolean flags that choose which server-list fields a text search looks at. An empty
 * filter means "search everything": each matchesX method returns true when its own flag is set or
 * when no flag is set at all. Flags can be loaded from UserPreferences, set one at a time, or
 * copied from another filter. applyConditions then clears the flags whose fields the current list
 * options hide.
 */
package com.galsario.remote;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.serverlist.ServerListOptions;

import viewpattern.ViewPattern;

/**
 * Holds the search filter options for the server list.
 */
public class SessionFilter {

    /**
     * Public and mutable, so callers can bypass the setters; hasAnyFilter and every matchesX read
     * these directly.
     */
    public boolean groupName;
    public boolean deviceName;
    public boolean userName;
    public boolean notes;
    public boolean ipAddress;
    public boolean computerName;

    public SessionFilter() {
    }

    public void reset() {
        groupName = false;
        deviceName = false;
        userName = false;
        notes = false;
        ipAddress = false;
        computerName = false;
    }

    /**
     * Copies all six flags, so afterwards equals(other) is true.
     */
    public void copyFrom(SessionFilter other) {
        ipAddress = other.ipAddress;
        deviceName = other.deviceName;
        computerName = other.computerName;
        notes = other.notes;
        groupName = other.groupName;
        userName = other.userName;
    }

    /**
     * Return true if the computer name should be searched.
     */
    public boolean matchesComputerName() {
        // With every flag false this returns true, so a search with nothing ticked still covers
        // the computer name; once any flag is set, only the ticked fields match.
        return computerName || !hasAnyFilter();
    }

    public boolean matchesDeviceName() {
        return deviceName || !hasAnyFilter();
    }

    public boolean matchesGroupName() {
        return groupName || !hasAnyFilter();
    }

    public boolean matchesIpAddress() {
        return ipAddress || !hasAnyFilter();
    }

    public boolean matchesNotes() {
        return notes || !hasAnyFilter();
    }

    public boolean matchesUserName() {
        return userName || !hasAnyFilter();
    }

    /**
     * Compares all six flags and ignores everything else. Any object that is not a SessionFilter,
     * including null, is unequal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof SessionFilter) {
            SessionFilter other = (SessionFilter) obj;
            return computerName == other.computerName
                    && deviceName == other.deviceName
                    && userName == other.userName
                    && notes == other.notes
                    && ipAddress == other.ipAddress
                    && groupName == other.groupName;
        }
        return false;
    }

    /**
     * True when at least one of the six flags is set; the matchesX methods fall back to matching
     * everything when it is false.
     */
    public boolean hasAnyFilter() {
        return ipAddress
                || computerName
                || groupName
                || notes
                || deviceName
                || userName;
    }

    /**
     * Only ever clears flags and never sets them; ipAddress and computerName are left untouched.
     * Example: only deviceName is true and isShowDeviceName() is false, so deviceName becomes
     * false. hasAnyFilter() is then false, and every matchesX returns true. groupName survives
     * only when the view type is VP_GROUP or the group type equals 3.
     */
    public void applyConditions(ServerListOptions conditionSet) {
        deviceName = deviceName && conditionSet.isShowDeviceName();
        groupName = groupName
                && (conditionSet.getViewType() == ViewPattern.ConditionType.VP_GROUP
                || conditionSet.getGroupType() == 3);
        userName = userName && conditionSet.isShowLogonUser();
        notes = notes && conditionSet.isShowNotes();
    }


    public void setContainComputerName(boolean containComputerName) {
        computerName = containComputerName;
    }

    public void setContainDeviceName(boolean containDeviceName) {
        deviceName = containDeviceName;
    }

    public void setContainGroupName(boolean containGroupName) {
        groupName = containGroupName;
    }

    public void setContainIpAddress(boolean containIpAddress) {
        ipAddress = containIpAddress;
    }

    public void setContainNotes(boolean containNotes) {
        notes = containNotes;
    }

    public void setContainUserName(boolean containUserName) {
        userName = containUserName;
    }

    /**
     * Loads each flag from its own stored search-filter preference; the preferences object must
     * not be null.
     */
    public SessionFilter(@NonNull UserPreferences preferences) {
        groupName = preferences.isSearchFilterGroup();
        deviceName = preferences.isSearchFilterDevice();
        userName = preferences.isSearchFilterUser();
        notes = preferences.isSearchFilterNotes();
        ipAddress = preferences.isSearchFilterIp();
        computerName = preferences.isSearchFilterName();
    }

}
