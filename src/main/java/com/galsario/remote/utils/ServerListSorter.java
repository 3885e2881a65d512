/*
 * Orders server list entries by name, online status, server type or favorite flag, using string
 * keys that setSort stores. compare dispatches on the key, and unknown keys fall back to name.
 * Every non-name criterion breaks ties by name, and name order is reversed for the descending key.
 * Both fields default to name, ascending.
 */
package com.galsario.remote.utils;

import java.util.Comparator;

import com.galsario.remote.serverlist.ServerListItem;

public class ServerListSorter implements Comparator<ServerListItem> {

    // Sort by computer status
    private static final String SORT_KEY_STATUS = "SORT_BY_COMPUTER_STATUS";

    // Sort by computer name (by default)
    private static final String SORT_KEY_NAME = "SORT_BY_COMPUTER_NAME";

    // Sort by OS
    private static final String SORT_KEY_OS = "SORT_BY_COMPUTER_OS";

    // Sort by computer Favorites
    private static final String SORT_KEY_FAVORITES = "SORT_BY_COMPUTER_FAVORITES";

    // Sort by ascending order (by default)
    private static final String ORDER_ASCENDING = "SORT_IN_Ascending_ORDER";

    // Sort by descending order
    private static final String ORDER_DESCENDING = "SORT_IN_Descending_ORDER";

    private String sortKey = SORT_KEY_NAME;
    private String sortOrder = ORDER_ASCENDING;

    private int compareByFavorites(ServerListItem item1, ServerListItem item2)
    {
        int itemFavorites1 = item1.isFavorite() ? 1: 0;
        int itemFavorites2 = item2.isFavorite() ? 1: 0;

        // In ascending order the favorite entry comes first: a favorite item1 against a plain
        // item2 gives 1 <= 0, which is false, so -1. Descending reverses this and puts
        // non-favorites first.
        if(itemFavorites1 != itemFavorites2)
        {
            switch (sortOrder) {
                case ORDER_ASCENDING:
                    return itemFavorites1 <= itemFavorites2 ? 1 : -1;
                case ORDER_DESCENDING:
                    return itemFavorites1 > itemFavorites2 ? 1 : -1;
            }
        }

        return compareByName(item1, item2);
    }

    private int compareByName(ServerListItem item1, ServerListItem item2)
    {
        int compareResult = StringUtils.compareStrings(item1.getServer().getName(), item2.getServer().getName());
        // Any order string other than the two constants is treated as ascending here. In the other
        // criteria, such a value matches no case, skips the key comparison entirely and leaves the
        // decision to this method.
        switch (sortOrder)
        {
            case ORDER_ASCENDING: return compareResult;
            case ORDER_DESCENDING: return compareResult * -1;
            default: return compareResult;
        }
    }

    private int compareByOs(ServerListItem item1, ServerListItem item2)
    {
        int itemOsType1 = item1.getServer().getServerType();
        int itemOsType2 = item2.getServer().getServerType();

        if(itemOsType1 != itemOsType2)
        {
            switch (sortOrder) {
                case ORDER_ASCENDING:
                    // Ascending puts the higher type number first. For example, types 4 and 2 give
                    // 4 <= 2, which is false, so -1 and the type 4 entry leads.
                    return itemOsType1 <= itemOsType2 ? 1 : -1;
                case ORDER_DESCENDING:
                    return itemOsType1 > itemOsType2 ? 1 : -1;
            }
        }

        return compareByName(item1, item2);
    }

    private int compareByStatus(ServerListItem item1, ServerListItem item2)
    {
        int itemStatus1 = item1.getServer().isOnline() ? 1: 0;
        int itemStatus2 = item2.getServer().isOnline() ? 1: 0;

        if (itemStatus1 != itemStatus2)
        {
            switch (sortOrder) {
                case ORDER_ASCENDING:
                    // Ascending lists online entries before offline ones, using the same 1/0
                    // encoding as favorites.
                    return itemStatus1 <= itemStatus2 ? 1 : -1;
                case ORDER_DESCENDING:
                    return itemStatus1 > itemStatus2 ? 1 : -1;
            }
        }

        return compareByName(item1, item2);
    }

    @Override
    public int compare(ServerListItem item1, ServerListItem item2) {
        // A switch on strings matches with equals, so the key must equal one of these constants
        // exactly, and a null key throws NullPointerException.
        switch (sortKey)
        {
            case SORT_KEY_NAME:
                return compareByName(item1, item2);
            case SORT_KEY_STATUS:
                return compareByStatus(item1, item2);
            case SORT_KEY_OS:
                return compareByOs(item1, item2);
            case SORT_KEY_FAVORITES:
                return compareByFavorites(item1, item2);
            
            default:
                return compareByName(item1, item2);
        }
    }

    /**
     * Both values are stored without validation. Unknown keys fall back to name order, and unknown
     * orders behave as described in compareByName.
     */
    public void setSort(String sortKey, String sortOrder) {
        this.sortKey = sortKey;
        this.sortOrder = sortOrder;
    }

}
