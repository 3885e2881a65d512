package com.galsario.remote;

import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.serverlist.ServerListItem;

/**
 * What a connect screen hands to its host activity.
 */
public interface ConnectCallbacks {
    /**
     * The host of SosFragment starts the support session that the fragment built.
     */
    interface SosActivityCallbacks {
        void onServerItemAction(ServerListItem item, SessionConfig config);
    }
}
