package com.galsario.remote;

import android.app.Activity;

/**
 * Connection lifecycle callbacks; connecting and connected carry the same three values.
 */
public interface SessionCallback {
    void onAttach(Activity a);
    void onConnecting(String gw_ip, String session_ip, String server_name);
    void onConnected(String gw_ip, String session_ip, String server_name);
    void onDisconnected();
}
