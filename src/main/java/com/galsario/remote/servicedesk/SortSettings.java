/*
 * Holds the current sort field and direction for a list and notifies Observable observers whenever
 * either one changes. Defaults are by status, ascending.
 */
package com.galsario.remote.servicedesk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Observable;

public class SortSettings extends Observable {
    public static final int BY_DATE = 0;
    public static final int BY_NAME = 1;
    public static final int BY_STATUS = 2;
    public static final int BY_TYPE = 3;
    public static final int ORDER_ASC = 0;
    public static final int ORDER_DESC = 1;


    /**
     * Source-retention marker annotations; they do not restrict the values at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    public @interface SortByDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    public @interface SortOrderDef {
    }

    @SortByDef
    private int sortBy = BY_STATUS;
    @SortOrderDef
    private int sortOrder = ORDER_ASC;

    @SortByDef
    public int getSortBy() {
        return sortBy;
    }

    @SortOrderDef
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Setting the current value does nothing, so observers only hear about real changes.
     * setChanged is required because Observable.notifyObservers does nothing without it. Any int
     * is accepted, with no range check.
     */
    public void setSortBy(int sortBy) {
        if (sortBy != this.sortBy) {
            this.sortBy = sortBy;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Works the same way as setSortBy, including the no-op when the value is unchanged.
     */
    public void setSortOrder(int sortOrder) {
        if (sortOrder != this.sortOrder) {
            this.sortOrder = sortOrder;
            setChanged();
            notifyObservers();
        }
    }
}
