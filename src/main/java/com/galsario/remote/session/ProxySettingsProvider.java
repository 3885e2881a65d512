/*
 * Supplies background timeouts, a network degradation flag and proxy settings from app preferences
 * through the BackgroundSettings contract. Timeout values are stored as strings and parsed on
 * every call, and each category reads its own preference. The proxy comes from the system proxy
 * only when the proxy preference is on, and credentials are read from the preferences' credential
 * store at that moment.
 */
package com.galsario.remote.session;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.galsario.remote.bean.ProxyInfo;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.utils.ProxyAuthUtils;
import com.galsario.remote.utils.ProxyUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import v4.BackgroundSettings;

public class ProxySettingsProvider implements BackgroundSettings {
    @NonNull
    private final AppPreferences2 preferences;
    private final Logger logger = LoggerFactory.getLogger("ST-Remote");

    public ProxySettingsProvider(@NonNull AppPreferences2 preferences) {
        this.preferences = preferences;
    }

    @Override
    public int getBackgroundTimeout(int type) {
        int timeout = 0;
        if (type == SessionStates.CATEGORY_UNKNOWN) {
            try {
                timeout = Integer.parseInt(preferences.getRunInBackground());
            } catch (Exception e) {
                logger.error("ParseInt background timeout exception:\n", e);
            }
        } else if (type == SessionStates.CATEGORY_TIMEOUT) {
            try {
                timeout = Integer.parseInt(preferences.getRunInBackgroundChat());
            } catch (Exception e) {
                logger.error("ParseInt background timeout exception:\n", e);
            }
        } else if (type == SessionStates.CATEGORY_RETRY) {
            try {
                timeout = Integer.parseInt(preferences.getRunInBackgroundFile());
            } catch (Exception e) {
                logger.error("ParseInt background timeout exception:\n", e);
            }
        } else if (type == SessionStates.CATEGORY_BACKOFF) {
            try {
                timeout = Integer.parseInt(preferences.getRunInBackgroundCmpt());
            } catch (Exception e) {
                logger.error("ParseInt background timeout exception:\n", e);
            }
        }
        return timeout;
    }

    @Override
    public boolean isNetworkDegradation() {
        return preferences.getNetworkDegradation();
    }

    @NonNull
    @Override
    public ProxyInfo getProxyInfo() {
        // With the preference off, or with no usable host and port, the builder is built with none
        // of host, port or authentication set.
        ProxyInfo.Builder builder = new ProxyInfo.Builder();
        if (preferences.getProxyEnabled()) {
            Pair<?, ?> proxy = ProxyUtils.getSystemProxy(null);
            int proxyPort = (int) proxy.second;
            String proxyHost = (String) proxy.first;
            // An empty host or a port of 0 or below counts as no system proxy, so credentials are
            // not read.
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                String authentication = ProxyAuthUtils.buildProxyAuthKey(
                        preferences.getCredentialStore().getProxyAuthUsername(),
                        preferences.getCredentialStore().getProxyAuthPassword());
                builder.setHost(proxyHost)
                        .setPort(proxyPort)
                        .setAuthentication(authentication);
            }
        }
        return builder.build();
    }

}
