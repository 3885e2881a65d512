/*
 * Holds the session list's filter state: four integer sets for type, flag, status and channel,
 * plus a free-text query, all read by ServiceDeskListUtils.applyFilter. Each setter call adds or
 * removes one value, so a filter is built up by repeated toggles. An empty set means that
 * criterion is inactive. isEmpty looks only at the sets, so callers check the query separately.
 * copyFrom duplicates the state from one instance into another, and isSameFilter compares two
 * instances.
 */
package com.galsario.remote.servicedesk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashSet;

public class SessionFilter {
    public static final int KIND_DEFAULT = 0;
    public static final int KIND_SUPPORT = 1;
    public static final int KIND_BUSINESS = 2;
    public static final int KIND_PRIVATE = 3;
    public static final int KIND_OTHER = 4;

    public static final int STATE_NONE = 0;
    public static final int STATE_OPEN = 1;
    public static final int STATE_CLOSED = 2;
    public static final int STATE_PENDING = 3;

    public static final int SORT_NONE = 0;
    public static final int SORT_NAME = 1;
    public static final int SORT_TIME = 2;
    public static final int SORT_STATUS = 3;
    public static final int SORT_TEAM = 4;
    public static final int SORT_SESSION = 5;
    public static final int SORT_CHANNEL = 6;
    public static final int SORT_OWNER = 7;
    /**
     * Marker annotations with source retention only; they have no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    public @interface FilterStatus{};

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    public @interface FilterFlag{};

    /**
     * In applyFilter, flag values combine by OR, unlike the other sets.
     */
    public final @FilterFlag HashSet<Integer> flagFilters = new HashSet<>();

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    public @interface FilterType{};

    public final @FilterType
    HashSet<Integer> typeFilters = new HashSet<>();
    public final @FilterStatus HashSet<Integer> statusFilters = new HashSet<>();
    public final HashSet<Integer> channelFilters = new HashSet<>();

    public String query;

    /**
     * Adding a value that is already there or removing one that is absent does nothing, so
     * repeating a toggle gives the same state.
     */
    private void update(HashSet<Integer> container, int value, boolean filter) {
        if (filter) {
            container.add(value);
        } else {
            container.remove(value);
        }
    }

    /**
     * Null equals only null; the query is not compared, so two filters that differ only in query
     * count as the same.
     */
    public static boolean isSameFilter(SessionFilter a, SessionFilter b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }

        if (a.typeFilters.size() != b.typeFilters.size() ||
                a.flagFilters.size() != b.flagFilters.size() ||
                a.statusFilters.size() != b.statusFilters.size() ||
                a.channelFilters.size() != b.channelFilters.size()) {
            return false;
        }

        // Since the sizes are already equal, containsAll in one direction proves the two sets are
        // equal; for example, {1,2} against {1,3} fails here.
        if (!a.typeFilters.containsAll(b.typeFilters)) {
            return false;
        }
        if (!a.flagFilters.containsAll(b.flagFilters)) {
            return false;
        }
        if (!a.statusFilters.containsAll(b.statusFilters)) {
            return false;
        }
        if (!a.channelFilters.containsAll(b.channelFilters)) {
            return false;
        }
        return  true;
    }

    /**
     * Leaves query unchanged, so isEmpty becomes true but applyFilter may still filter by text.
     */
    public void clear() {
        typeFilters.clear();
        flagFilters.clear();
        statusFilters.clear();
        channelFilters.clear();
    }

    public void setChannelFilter(int channelCode, boolean filter) {
        update(channelFilters, channelCode, filter);
    }

    public void setStatusFilter(@FilterStatus int status, boolean filter) {
        update(statusFilters, status, filter);
    }

    public void setTypeFilter(@FilterType int type, boolean filter) {
        update(typeFilters, type, filter);
    }

    public void setFlagFilter(@FilterType int flag, boolean filter) {
        update(flagFilters, flag, filter);
    }

    /**
     * Each set is cleared before the add, so no old values remain; o must be non-null.
     */
    public void copyFrom(SessionFilter o) {
        typeFilters.clear();
        typeFilters.addAll(o.typeFilters);
        flagFilters.clear();
        flagFilters.addAll(o.flagFilters);
        statusFilters.clear();
        statusFilters.addAll(o.statusFilters);
        channelFilters.clear();
        channelFilters.addAll(o.channelFilters);

        query = o.query;
    }

    public boolean isEmpty() {
        return (typeFilters.size() == 0 && flagFilters.size() == 0 && statusFilters.size() == 0 && channelFilters.size() == 0);
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
