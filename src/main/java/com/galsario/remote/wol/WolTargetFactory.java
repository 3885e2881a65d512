/*
 * Builds a WolTarget from a server bean's stored IP, MAC and port. It accepts only beans whose
 * session index is 0, and throws IllegalArgumentException for a null bean or any other index, in
 * addition to the checks in WolTarget's constructor.
 */
package com.galsario.remote.wol;

import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean2;

public class WolTargetFactory {
    public static WolTarget create(@Nullable ServerBean2 serverBean) throws IllegalArgumentException {
        if (serverBean == null) {
            throw new IllegalArgumentException("Server should not be null");
        }
        // The values are read before the index check, so the getters run even for a bean that is
        // then rejected.
        final String ip = serverBean.getIpAddress();
        final byte[] mac = serverBean.getMacAddress();
        final int wolPort = serverBean.getPort();
        // 0 is the LAN network type
        if (serverBean.getSessionIndex() != 0) {
            throw new IllegalArgumentException("Target network type should be NET_LAN");
        }
        return new WolTarget(ip, mac, wolPort);
    }
}
