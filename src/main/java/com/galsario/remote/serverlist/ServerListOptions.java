/*
 * Holds the server list display options, loads them from UserPreferences once in the constructor,
 * and notifies java.util.Observer instances when one changes. Each setter compares the new value
 * with the current one and acts only on a real change. It then updates the field, writes persisted
 * options back to the preferences, and calls setChanged followed by notifyObservers. Calling a
 * setter with the current value does nothing. searching, searchKey and showEmptyGroup live only in
 * memory and reset with a new instance. addObserver also pushes the current state to the new
 * observer at once.
 */
package com.galsario.remote.serverlist;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.utils.ObjectUtils;

import viewpattern.ViewPattern;

import java.util.Observable;
import java.util.Observer;

public class ServerListOptions extends Observable {
    /**
     * Backing store, read in the constructor and written by the setters of persisted options.
     */
    private final UserPreferences prefs;

    private int groupType;
    private Integer groupId;
    private ViewPattern.ConditionType viewType;
    private boolean showOffline;
    private boolean showLogonUser;
    private boolean showDeviceName;
    private boolean showNotes;
    private boolean compactMode;
    private boolean accessSchedule;
    private boolean showFavoritesOnly;

    /**
     * Always starts true; it is neither read from nor saved to the preferences.
     */
    private boolean showEmptyGroup;
    private boolean searching;
    private String searchKey;

    public ServerListOptions(@NonNull UserPreferences prefs) {
        this.prefs = prefs;

        compactMode = prefs.isCompactDisplayMode();
        showOffline = prefs.isServersWithOfflineMode();
        showDeviceName = prefs.isServersShowDeviceName();
        showLogonUser = prefs.isServersShowLogonUser();
        showNotes = prefs.isServersShowLogonNotes();
        // The stored int is used as an index into ConditionType.values(), so it must be a valid
        // ordinal. setViewType stores ordinal(), which keeps the round trip consistent. Reordering
        // the enum changes what saved values mean.
        viewType = ViewPattern.ConditionType.values()[prefs.getServersDisplayPattern()];
        showEmptyGroup = true;
        final String groupIdStr = prefs.getCurrentGroupTagId();
        // An empty stored id means no group (null). Otherwise the string must parse as an Integer,
        // or Integer.valueOf throws NumberFormatException.
        groupId = TextUtils.isEmpty(groupIdStr) ? null : Integer.valueOf(groupIdStr);
        groupType = prefs.getCurrentGroupId();
        accessSchedule = prefs.isAccessScheduled();
        showFavoritesOnly = prefs.isFavoritesOnly();
    }

    public ServerListOptions setAccessSchedule(boolean accessSchedule) {
        if (this.accessSchedule != accessSchedule) {
            this.accessSchedule = accessSchedule;
            prefs.setAccessSchedule(accessSchedule);
            // setChanged is required before notifyObservers; without it, Observable skips the
            // notification.
            setChanged();
            notifyObservers();
        }
        return this;
    }

    /**
     * Synchronized, like Observable's own addObserver. After registering, it calls update with a
     * null argument so the observer can read the current options at once instead of waiting for
     * the next change.
     */
    synchronized
    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        if (observer != null) {
            observer.update(this, null);
        }
    }

    public ServerListOptions setCompactMode(boolean compactMode) {
        if (this.compactMode != compactMode) {
            this.compactMode = compactMode;
            prefs.setCompactDisplayMode(compactMode);
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public ViewPattern.ConditionType getViewType() {
        return viewType;
    }

    /**
     * Treats the type and id as one setting: a change in either saves both and sends a single
     * notification. A null id is saved as a null string, which TextUtils.isEmpty treats as empty,
     * so the constructor reads it back as null.
     */
    public ServerListOptions setGroup(@Nullable Integer groupId, int groupType) {
        if (this.groupType != groupType || !ObjectUtils.equal(this.groupId, groupId)) {
            this.groupType = groupType;
            this.groupId = groupId;

            prefs.setCurrentGroupId(groupType);
            prefs.setCurrentGroupTagId(groupId == null ? null : Integer.toString(groupId));

            setChanged();
            notifyObservers();
        }
        return this;
    }

    public boolean isAccessSchedule() {
        return accessSchedule;
    }

    public boolean isCompactMode() {
        return compactMode;
    }

    public boolean isSearching() {
        return searching;
    }

    public boolean isShowDeviceName() {
        return showDeviceName;
    }

    public boolean isShowEmptyGroup() {
        return showEmptyGroup;
    }

    public boolean isShowFavoritesOnly() {
        return showFavoritesOnly;
    }

    public boolean isShowLogonUser() {
        return showLogonUser;
    }

    public boolean isShowNotes() {
        return showNotes;
    }

    public boolean isShowOffline() {
        return showOffline;
    }

    /**
     * Search state is not persisted; a change in either the flag or the key notifies observers.
     */
    public ServerListOptions setSearch(boolean enable, String searchKey) {
        if (this.searching != enable || !ObjectUtils.equal(this.searchKey, searchKey)) {
            this.searching = enable;
            this.searchKey = searchKey;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public ServerListOptions setShowDeviceName(boolean showDeviceName) {
        if (this.showDeviceName != showDeviceName) {
            this.showDeviceName = showDeviceName;
            prefs.setServersShowDeviceName(showDeviceName);
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public ServerListOptions setShowEmptyGroup(boolean showEmptyGroup) {
        if (this.showEmptyGroup != showEmptyGroup) {
            this.showEmptyGroup = showEmptyGroup;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public ServerListOptions setShowFavoritesOnly(boolean showFavoritesOnly) {
        if (this.showFavoritesOnly != showFavoritesOnly) {
            this.showFavoritesOnly = showFavoritesOnly;
            prefs.setFavoritesOnly(showFavoritesOnly);
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public ServerListOptions setShowLogonUser(boolean showLogonUser) {
        if (this.showLogonUser != showLogonUser) {
            this.showLogonUser = showLogonUser;
            prefs.setServersShowLogonUser(showLogonUser);
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public ServerListOptions setShowNotes(boolean showNotes) {
        if (this.showNotes != showNotes) {
            this.showNotes = showNotes;
            prefs.setServersShowLogonNotes(showNotes);
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public ServerListOptions setShowOffline(boolean showOffLineDevice) {
        if (this.showOffline != showOffLineDevice) {
            this.showOffline = showOffLineDevice;
            prefs.setServersWithOfflineMode(showOffLineDevice);
            setChanged();
            notifyObservers();
        }
        return this;
    }

    /**
     * Read live from the preferences on each call rather than cached; there is no matching setter
     * or notification.
     */
    public String getSortOrder() {
        return prefs.getServersSortOrder();
    }

    public ServerListOptions setViewType(@NonNull ViewPattern.ConditionType viewType) {
        if (this.viewType != viewType) {
            this.viewType = viewType;
            // Stores the ordinal, which is the form the constructor indexes back into values().
            prefs.setServersDisplayPattern(viewType.ordinal());
            setChanged();
            notifyObservers();
        }
        return this;
    }
}
