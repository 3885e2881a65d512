/*
 * Pairs a server log list with an integer type tag; both fields are public and mutable.
 */
package com.galsario.remote.servicedesk;

import com.galsario.fulong.json.FulongSSLogListJson;

public class SessionLogList {
    public FulongSSLogListJson logs;
    public int type;

    public SessionLogList(FulongSSLogListJson lists, int t) {
        logs = lists;
        type = t;
    }
}
