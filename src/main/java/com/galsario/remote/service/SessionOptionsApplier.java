/*
 * Copies user preferences into a ClientServiceApi as integer session-manager options. These are
 * network degradation when enabled, three run-in-background timeouts stored as strings, and a QUIC
 * timeout. Each option is parsed and sent on its own, so one bad value does not stop the rest. A
 * null service makes the call return after a warning.
 */
package com.galsario.remote.service;

import android.content.Context;

import com.galsario.remote.RemoteApp;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.utils.AppUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionOptionsApplier {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Session");

    public static void applyOptions(Context context, ClientServiceApi service) {
        LOG.trace("");
        if (service == null) {
            LOG.warn("service NPE");
            return;
        }
        // The application context must be a RemoteApp, or this cast throws ClassCastException.
        RemoteApp app = (RemoteApp) context.getApplicationContext();
        AppPreferences2 pref = app.getAppPrefs();

        // Network Degradation
        if (AppUtils.isEnabled()) {
            // The Boolean preference is sent as 1 for true and 0 for false.
            Boolean degradation = pref.getNetworkDegradation();
            service.setSessionManagerOption(ClientService.ServerOption.OPT_ENABLE_NETWORK_DEGRADATION,
                    degradation ? 1 : 0);
        }

        // Run-in-Background timeout
        String runInBackgroundStr = pref.getRunInBackground();
        try {
            // A stored string such as "30" is sent as 30. A null or non-numeric string throws,
            // gets logged, and this option is not sent. The two timeouts below follow the same
            // rule.
            int intval = Integer.parseInt(runInBackgroundStr);
            service.setSessionManagerOption(ClientService.ServerOption.OPT_BACKGROUND_TIMEOUT,
                    intval);
        } catch (Exception e) {
            LOG.error("ParseInt background timeout exception:\n", e);
        }

        String occcalibackgroundStr = pref.getRunInBackgroundFile();
        try {
            int occtimeout = Integer.parseInt(occcalibackgroundStr);
            service.setSessionManagerOption(ClientService.ServerOption.OPT_BACKGROUND_TIMEOUT_FILE,
                    occtimeout);
        } catch (Exception e) {
            LOG.error("ParseInt background filetransfer timeout exception:\n", e);
        }

        String chatCalibackgroundStr = pref.getRunInBackgroundChat();
        try {
            int chattimeout = Integer.parseInt(chatCalibackgroundStr);
            service.setSessionManagerOption(ClientService.ServerOption.OPT_BACKGROUND_TIMEOUT_CHAT,
                    chattimeout);
        } catch (Exception e) {
            LOG.error("ParseInt background off-session chat timeout exception:\n", e);
        }

        // QUIC timeout
        int quicTimeout = pref.getQuicTimeout();
        // Zero or negative values are not sent, so the service keeps whatever QUIC timeout it
        // already has.
        if (quicTimeout > 0) {
            service.setSessionManagerOption(ClientService.ServerOption.OPT_QUIC_TIMEOUT,
                    quicTimeout);
        }
    }
}
