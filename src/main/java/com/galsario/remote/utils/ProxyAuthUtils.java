/*
 * Builds a Base64 Basic-authentication credential from user:password, encoded without line breaks.
 * An empty or null user yields null, and an encoding failure is logged and also yields null.
 */
package com.galsario.remote.utils;

import android.text.TextUtils;
import android.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyAuthUtils {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Fulong");

    public static String buildProxyAuthKey(String user, String password){
        String base64Auth=null;
        if (!TextUtils.isEmpty(user)) {
            try {
                String s=user+":"+password;
                byte[] data = s.getBytes();
                base64Auth = Base64.encodeToString(data, Base64.NO_WRAP);
            } catch (Exception e) {
                LOG.error("getProxyAuthKey exception:\n", e);
            }
        }
        return base64Auth;
    }
}
