/*
 * Holds the filter and display settings of one user's device list and notifies observers when any
 * of them changes. Each setter compares the new value with the current one, and only on a
 * difference does it store the value, mark the object changed and call notifyObservers, so
 * repeated calls with the same value are silent. Setters return this for chaining, and each link
 * in a chain that changes something sends its own notification. A new observer is updated as soon
 * as it registers, so it can read the current state without waiting for a change.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import com.galsario.remote.serverlist.ServerGroup;
import com.galsario.remote.utils.ObjectUtils;

import java.util.Observable;
import java.util.Observer;

public class DeviceListState extends Observable {
    private boolean searching;
    private String searchKey;
    /**
     * Fixed at construction; no setter changes it.
     */
    private final String username;
    private ServerGroup.ServerGroupType groupType;
    /**
     * Boxed, so null is a possible group id; it is compared with ObjectUtils.equals rather than
     * ==.
     */
    private Integer  groupId;
    private boolean showDeviceName;
    private boolean showFavoritesOnly;
    private boolean showEmptyGroup;
    private boolean showLogonUser;
    private boolean showNotes;
    private boolean showOffline;
    /**
     * Starts false, and no method here sets it.
     */
    private boolean loaded = false;

    public DeviceListState(String username) {
        this.username = username;
    }

    public Integer getGroupId() {
        return groupId;
    }

    @Override
    public synchronized void addObserver(Observer observer)
    {
        super.addObserver(observer);
        if (observer != null)
            observer.update(this, null); // push changes to new comer.
    }

    public ServerGroup.ServerGroupType getGroupType() {
        return groupType;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getUsername() {
        return username;
    }

    public DeviceListState setGroup(Integer groupId, ServerGroup.ServerGroupType groupType) {
        // A change to either the id or the type counts, and the type is compared by reference.
        // Example: moving from (3, T) to (3, U) stores both values and notifies once.
        if (!ObjectUtils.equals(this.groupId, groupId) || this.groupType != groupType) {
            this.groupId = groupId;
            this.groupType = groupType;
            setChanged();
            notifyObservers();
        }
        return this;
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

    public boolean isLoaded() {
        return loaded;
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

    public DeviceListState setSearch(boolean searching, String searchKey) {
        // Toggling searching or changing the key each triggers a notification. Both values are
        // stored before notifying, so observers see them together.
        if (this.searching != searching || !ObjectUtils.equals(this.searchKey, searchKey) ) {
            this.searching = searching;
            this.searchKey = searchKey;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public DeviceListState setShowDeviceName(boolean showDeviceName) {
        if (this.showDeviceName != showDeviceName) {
            this.showDeviceName = showDeviceName;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public DeviceListState setShowEmptyGroup(boolean showEmptyGroup) {
        if (this.showEmptyGroup != showEmptyGroup) {
            this.showEmptyGroup = showEmptyGroup;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public DeviceListState setShowFavoritesOnly(boolean showFavoritesOnly) {
        if (this.showFavoritesOnly != showFavoritesOnly) {
            this.showFavoritesOnly = showFavoritesOnly;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public DeviceListState setShowLogonUser(boolean showLogonUser) {
        if (this.showLogonUser != showLogonUser) {
            this.showLogonUser = showLogonUser;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public DeviceListState setShowNotes(boolean showNotes) {
        if (this.showNotes != showNotes) {
            this.showNotes = showNotes;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public DeviceListState setShowOffline(boolean showOffLineDevice) {
        if (showOffline != showOffLineDevice) {
            this.showOffline = showOffLineDevice;
            setChanged();
            notifyObservers();
        }
        return this;
    }
}
