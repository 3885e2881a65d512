/*
 * Keeps three settings values and notifies registered observers whenever one of them really
 * changes. Each setter compares before writing, so setting the current value sends no
 * notification, while copyFrom replaces all three at once and notifies a single time.
 */
package com.galsario.remote.bean;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class ObservableSettings extends Observable implements Serializable {
    private boolean active;
    private int priority;
    private boolean visible;

    public void setActive(boolean active) {
        if ( this.active != active ) {
            this.active = active;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Pushes the current state to a new observer right away, so it need not wait for the next
     * change; a null observer is skipped rather than passed to Observable, which would throw.
     */
    @Override
    public void addObserver(Observer observer) {
        if ( observer != null ) {
            super.addObserver(observer);
            observer.update(this, null);
        }
    }

    public boolean isActive() {
        return active;
    }


    public ObservableSettings copyFrom(@Nullable ObservableSettings settings) {
        if(settings == null) {
            return this;
        }

        // Neither this class nor Observable overrides equals, so this only stops an instance from
        // copying onto itself; any other source triggers one notification even when its values
        // match.
        if(this.equals(settings)) {
            return this;
        }

        this.priority = settings.priority;
        this.active = settings.active;
        this.visible = settings.visible;

        setChanged();
        notifyObservers();
        return this;
    }


    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        if ( this.priority != priority ) {
            this.priority = priority;
            setChanged();
            notifyObservers();
        }
    }


    public void setVisible(boolean visible) {
        if ( this.visible != visible ) {
            this.visible = visible;
            setChanged();
            notifyObservers();
        }
    }

    public boolean isVisible() {
        return visible;
    }
}
