/*
 * Holds the observable state of the server list: the selection, loading, discovery and probing
 * flags, two counts, the filter text, and the editable, hidden, enabled and ready flags. Each
 * setter changes its field and notifies observers only when the new value differs, and it returns
 * this so calls can be chained. A newly added observer is called once right away, so it sees the
 * current state without waiting for a change.
 */
package com.galsario.remote.serverlist;

import com.galsario.remote.utils.ObjectUtils;

import java.util.Observable;
import java.util.Observer;

public class ServerListState extends Observable {
    private boolean selected;
    private boolean loading;
    private boolean discovering;
    private boolean probing;
    private int serverCount;
    private int pendingCount;
    private String filter;

    /**
     * editable starts false and enabled starts true. The other flags start false, the counts start
     * at zero and the filter is null, and a new observer sees these values first.
     */
    private boolean editable = false;
    private boolean hidden;
    private boolean enabled = true;
    private boolean ready;

    /**
     * notifyObservers runs the observers on the calling thread before it returns. setChanged must
     * come first, otherwise Observable sends nothing.
     */
    public ServerListState setSelected(boolean isSelected) {
        if (this.selected != isSelected) {
            this.selected = isSelected;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        if (o != null) {
            // This is a direct call rather than notifyObservers, so only the new observer is
            // updated and no change flag is needed.
            o.update(ServerListState.this, null);
        }
    }

    public int getServerCount() {
        return serverCount;
    }

    public String getFilter() {
        return filter;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public ServerListState setEditable(boolean editable) {
        if (this.editable != editable) {
            this.editable = editable;
            setChanged();
            notifyObservers();
        }
        return this;
    }


    public boolean isSelected() {
        return selected;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isDiscovering() {
        return discovering;
    }

    public boolean isProbing() {
        return probing;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The comparison is by value, so setting the same count twice sends one notification. A chain
     * such as setLoading(true).setServerCount(5) can send two.
     */
    public ServerListState setServerCount(int count) {
        if (this.serverCount != count) {
            this.serverCount = count;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public ServerListState setLoading(boolean isLoading) {
        if (this.loading != isLoading) {
            this.loading = isLoading;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public ServerListState setDiscovering(boolean isDiscovering) {
        if (this.discovering != isDiscovering) {
            this.discovering = isDiscovering;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public ServerListState setProbing(boolean isProbing) {
        if (this.probing != isProbing) {
            this.probing = isProbing;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public ServerListState setHidden(boolean isHidden) {
        if (this.hidden != isHidden) {
            this.hidden = isHidden;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    /**
     * The filter is the only object field here, so it is compared through ObjectUtils.isEqual
     * rather than by reference.
     */
    public ServerListState setFilter(String filter) {
        if (!ObjectUtils.isEqual(this.filter, filter)) {
            this.filter = filter;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public ServerListState setPendingCount(int pendingCount) {
        if (this.pendingCount != pendingCount) {
            this.pendingCount = pendingCount;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public ServerListState setEnabled(boolean isEnabled) {
        if (this.enabled != isEnabled) {
            this.enabled = isEnabled;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public ServerListState setReady(boolean isReady) {
        if (this.ready != isReady) {
            this.ready = isReady;
            setChanged();
            notifyObservers();
        }
        return this;
    }
}
