/*
 * Holds the current filter state (a nullable tag, an int type and an empty-group flag) and tells
 * java.util.Observer instances whenever a setter actually changes it. Setters return this for
 * chaining, and a newly added observer is called at once so it starts from the current values.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import androidx.annotation.Nullable;

import com.galsario.remote.utils.ObjectUtils;

import java.util.Observable;
import java.util.Observer;

public class ConditionSet extends Observable {
    private Integer tag;
    private int type;

    private boolean showEmptyGroup;

    public Integer getTag() {
        return tag;
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        super.addObserver(observer);

        // notify immediately
        if (observer != null) {
            // Passes null as the argument, the same as later notifications, so observers read the
            // state through the getters.
            observer.update(this, null);
        }
    }

    public int getType() {
        return type;
    }

    public ConditionSet setConditions(@Nullable Integer pTagId, int pType) {
        // Tags are compared with ObjectUtils.equals so that a null tag can take part. Repeating
        // the same tag and type fires no notification.
        if (!ObjectUtils.equals(this.tag, pTagId) || this.type != pType) {
            this.type = pType;
            this.tag = pTagId;
            // Observable ignores notifyObservers unless setChanged was called first.
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public boolean isShowEmptyGroup() {
        return showEmptyGroup;
    }

    public ConditionSet setShowEmptyGroup(boolean showEmptyGroup) {
        if (this.showEmptyGroup != showEmptyGroup) {
            this.showEmptyGroup = showEmptyGroup;
            setChanged();
            notifyObservers();
        }
        return this;
    }
}
