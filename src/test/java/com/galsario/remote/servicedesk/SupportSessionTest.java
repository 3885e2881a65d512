/*
 * Builds sessions from JSON that differ only in status, server_id and assignee_id, and checks the
 * list state that getState derives from those three fields.
 */
package com.galsario.remote.servicedesk;

import static org.junit.Assert.assertEquals;

import com.galsario.fulong.json.FulongSupportSessionJson;
import com.google.gson.Gson;

import org.junit.Test;

public class SupportSessionTest {

    private static int stateOf(String status, int serverId, int assigneeId) {
        String json = "{\"id\":7,\"channel_id\":3,\"name\":\"Printer\",\"status\":\"" + status + "\","
                + "\"server_id\":" + serverId + ",\"assignee_id\":" + assigneeId + ","
                + "\"acquired_permission\":0,\"assistant1_id\":0,\"assistant1_mode\":0,\"assistant2_id\":0,"
                + "\"assistant2_mode\":0,\"category\":0,\"os_logon_now\":false,\"priority\":0,"
                + "\"requesting_permission_id\":0,\"server_os\":0,\"unsolved_events\":0}";
        return SupportSession.fromJson(new Gson().fromJson(json, FulongSupportSessionJson.class)).getState();
    }

    @Test
    public void listStateFollowsStatusComputerAndTechnician() {
        assertEquals(SupportSession.STATE_NOT_STARTED, stateOf("open", 0, 0));
        // "OPEN" in upper case still counts as open. A computer (server 12) with no technician
        // gives the waiting state.
        assertEquals(SupportSession.STATE_WAITING, stateOf("OPEN", 12, 0));
        assertEquals(SupportSession.STATE_IN_PROGRESS, stateOf("open", 12, 5));
        assertEquals(SupportSession.STATE_CLOSED, stateOf("closed", 12, 5));
        assertEquals(SupportSession.STATE_EXPIRED, stateOf("expired", 0, 0));
        // A negative server id fits none of the named states, so it falls to STATE_OTHER.
        assertEquals(SupportSession.STATE_OTHER, stateOf("open", -1, 0));
    }
}
