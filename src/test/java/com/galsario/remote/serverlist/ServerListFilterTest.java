/*
 * Checks, on three fixed items, that each list filter passes on only the items it keeps, that
 * filters can be chained, and that the descending favourites sort puts the favourite last. Each
 * item wraps a ServerBean2 built by item(). names() turns any result into the items' display
 * names, so each expectation also fixes the order. Every filter here takes an inner filter in its
 * constructor: null for one alone, or another filter to chain them, as ExcludeFavoriteFilter
 * wrapping OfflineFilter does.
 */
package com.galsario.remote.serverlist;

import static org.junit.Assert.assertEquals;

import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.utils.ServerListSorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The rules of the filter chain and the sorter that the computer list builds from its options:
 * offline, tag, favourite and search filters, and the favourites sort.
 */
public class ServerListFilterTest {
    /**
     * Office and Lab are online with 7 as their tag number, and Home is offline with none; only
     * Lab is marked favourite.
     */
    private final ServerListItem office = item("pc-1", "Office", true, "10.0.0.5", 7);
    private final ServerListItem home = item("pc-2", "Home", false, "192.168.1.9", null);
    private final ServerListItem lab = item("pc-3", "Lab", true, "10.0.0.8", 7).setFavorite(true);
    private final List<ServerListItem> all = Arrays.asList(office, home, lab);

    /**
     * The address string goes in through setTags and the tag number through setLatency, and the
     * expectations below are written against those fields.
     */
    private static ServerListItem item(String uuid, String name, boolean online, String lanIp, Integer tag) {
        ServerBean2 server = new ServerBean2().setUuid(uuid).setName(name).setOnline(online);
        server.setTags(lanIp);
        server.setLatency(tag);
        return new ServerListItem(server);
    }

    private static List<String> names(List<ServerListItem> items) {
        List<String> names = new ArrayList<>();
        for (ServerListItem item : items) {
            names.add(item.getServer().getName());
        }
        return names;
    }

    @Test
    public void filtersChainAndEachLeavesOutWhatItMatches() {
        // With a null inner filter, OfflineFilter runs alone and drops Home, the one offline item.
        FilterBase<ServerListItem> online = new ServerListItem.OfflineFilter(null);
        assertEquals(Arrays.asList("Office", "Lab"), names(online.filter(all)));
        // Wrapped around the offline filter, the chain leaves Lab alone out of the three.
        assertEquals(Arrays.asList("Lab"), names(new ServerListItem.ExcludeFavoriteFilter(online).filter(all)));
        // Tag 0 or none is the default group: only untagged computers pass its tag filter.
        assertEquals(Arrays.asList("Home"), names(new ServerListItem.TagFilter(null).setTag(null).filter(all)));
        // Tag 7 keeps the two items built with 7, in their input order.
        assertEquals(Arrays.asList("Office", "Lab"), names(new ServerListItem.TagFilter(null).setTag(7).filter(all)));
    }

    @Test
    public void searchMatchesTheChosenFieldsAndNotTheBareDot() {
        // "OFF" still finds "Office", so name matching ignores case.
        assertEquals(Arrays.asList("Office"),
                names(new ServerListItem.SearchFilter(null).setKeyword("OFF").setMatchName(true).filter(all)));
        // The name is not searched unless asked for.
        assertEquals(Collections.emptyList(),
                names(new ServerListItem.SearchFilter(null).setKeyword("off").setMatchTags(true).filter(all)));
        // "192.168" occurs only in Home's address, the string stored as its tags.
        assertEquals(Arrays.asList("Home"),
                names(new ServerListItem.SearchFilter(null).setKeyword("192.168").setMatchTags(true).filter(all)));
        // A lone dot would match every address, so it matches none.
        assertEquals(Collections.emptyList(),
                names(new ServerListItem.SearchFilter(null).setKeyword(".").setMatchTags(true).filter(all)));
    }

    @Test
    public void favouritesSortLastWhenDescending() {
        // Sorts a mutable copy and leaves the shared list as it was.
        List<ServerListItem> items = new ArrayList<>(all);
        ServerListSorter sorter = new ServerListSorter();
        sorter.setSort("SORT_BY_COMPUTER_FAVORITES", "SORT_IN_Descending_ORDER");
        Collections.sort(items, sorter);
        // Lab, the only favourite, comes last, and Office and Home keep their input order because
        // Collections.sort is stable.
        assertEquals(Arrays.asList("Office", "Home", "Lab"), names(items));
    }
}
