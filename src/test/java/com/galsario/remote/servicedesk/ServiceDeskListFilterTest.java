/*
 * Each case turns a JSON string into a FulongSupportSessionJson with Gson, converts it through
 * SupportSession.fromJson, and runs ServiceDeskListUtils.applyFilter over a fresh copy of the
 * session list. The filter edits that copy in place, so the test reads the survivors from the same
 * list, by name and in their original order. The current user's email is passed separately, so the
 * assignee alone decides which sessions count as "mine".
 */
package com.galsario.remote.servicedesk;

import static org.junit.Assert.assertEquals;

import com.galsario.fulong.json.FulongSupportSessionJson;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The service-desk list filter: the set criteria (channel, text) must all hold, while the kind
 * flags keep a session when any of them matches (assigned to me, support, private).
 */
public class ServiceDeskListFilterTest {

    /**
     * Only name, channel, category and assignee vary; every other field is fixed at zero, false or
     * "open". The name and assignee are spliced in unescaped, so they must hold no quote.
     */
    private static SupportSession session(String name, int channel, int category, String assignee) {
        String json = "{\"id\":1,\"channel_id\":" + channel + ",\"name\":\"" + name + "\",\"status\":\"open\","
                + "\"category\":" + category + ",\"assignee_email\":\"" + assignee + "\",\"server_id\":0,"
                + "\"assignee_id\":0,\"acquired_permission\":0,\"assistant1_id\":0,\"assistant1_mode\":0,"
                + "\"assistant2_id\":0,\"assistant2_mode\":0,\"os_logon_now\":false,\"priority\":0,"
                + "\"requesting_permission_id\":0,\"server_os\":0,\"unsolved_events\":0}";
        return SupportSession.fromJson(new Gson().fromJson(json, FulongSupportSessionJson.class));
    }

    private static List<String> names(List<SupportSession> items) {
        List<String> names = new ArrayList<>();
        for (SupportSession item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void criteriaMustAllHoldWhileKindFlagsAreAlternatives() {
        // With channel 3 and the two kind flags set, VPN is dropped by channel alone, although it
        // is assigned to me. Mail is on channel 3 but matches neither kind flag, so it goes too.
        List<SupportSession> all = Arrays.asList(
                session("Printer", 3, 0, "me@example.com"),
                session("Printer jam", 3, 38, "other@example.com"),
                session("Mail", 3, 40, "other@example.com"),
                session("VPN", 4, 38, "me@example.com"));
        SessionFilter filter = new SessionFilter();
        filter.setChannelFilter(3, true);
        filter.flagFilters.add(SessionFilter.KIND_DEFAULT);
        filter.flagFilters.add(SessionFilter.KIND_SUPPORT);

        // The copy is needed because the list from Arrays.asList has a fixed size, and applyFilter
        // shrinks the list it is given.
        List<SupportSession> items = new ArrayList<>(all);
        ServiceDeskListUtils.applyFilter(items, filter, "me@example.com");
        assertEquals(Arrays.asList("Printer", "Printer jam"), names(items));

        // Adding the text criterion on top of the earlier ones narrows the result to the one name
        // containing "jam".
        filter.query = "jam";
        items = new ArrayList<>(all);
        ServiceDeskListUtils.applyFilter(items, filter, "me@example.com");
        assertEquals(Arrays.asList("Printer jam"), names(items));
    }
}
