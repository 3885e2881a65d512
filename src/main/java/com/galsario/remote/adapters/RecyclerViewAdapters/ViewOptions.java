/*
 * Holds three display flags for a list and notifies observers whenever one of them changes value.
 * Each setter stores and notifies only on a real change and returns this for chaining. A new
 * observer is updated at once with the current values. Equality and hash code use only the three
 * flags, so two instances with the same flags are equal whatever observers they hold.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import com.galsario.remote.utils.ObjectUtils;

import java.util.Observable;
import java.util.Observer;

public class ViewOptions extends Observable {
    private boolean compact;
    private boolean group;
    private boolean schedule;

    public ViewOptions setCompact(boolean compact) {
        if (this.compact != compact) {
            this.compact = compact;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    @Override
    public synchronized void addObserver(Observer observer)
    {
        // The update runs inside this synchronized method, with null as its argument.
        super.addObserver(observer);
        if (observer != null)
            observer.update(this, null); // push changes to new comer.
    }

    public ViewOptions setGroup(boolean group) {
        if (this.group != group) {
            this.group = group;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isSchedule() {
        return schedule;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ViewOptions that = (ViewOptions) o;
        return compact == that.compact &&
                group == that.group &&
                schedule == that.schedule;
    }

    public ViewOptions setSchedule(boolean schedule) {
        if (this.schedule != schedule) {
            this.schedule = schedule;
            setChanged();
            notifyObservers();
        }
        return this;
    }

    @Override
    public int hashCode() {
        // Built from the same three flags as equals, which keeps the two consistent.
        return ObjectUtils.hash(compact, group, schedule);
    }
}
