package v4;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ProxyInfo;

/**
 * Session settings kept by the app: how long each kind of session may run in the background, the
 * network degradation switch and the proxy to connect through (ProxySettingsProvider reads them
 * from the preferences).
 */
public interface BackgroundSettings {
    int getBackgroundTimeout(int type);

    boolean isNetworkDegradation();

    @NonNull
    ProxyInfo getProxyInfo();
}
