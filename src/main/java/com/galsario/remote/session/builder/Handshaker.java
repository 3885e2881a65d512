/*
 * Contract for probing candidate servers and returning the chosen ones. Flag bits choose the
 * filtering used before a filtered handshake, and stop ends a handshake in progress.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.discovery.DiscoveryResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface Handshaker {
    int STATE_NONE = 0;
    /**
     * Bits are combined with bitwise or; STATE_NONE has no bit set.
     */
    int STRATEGY_RELAY = 1 << 0;
    int STRATEGY_LOCAL = 1 << 1;
    int STRATEGY_ALL = 1 << 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface HandshakerFlags {
    }

    List<ServerBean> handshake(@NonNull ServerBean[] beans, int timeout, int workType) throws InterruptedException;

    List<ServerBean> handshakeFiltered(@NonNull List<ServerBean> serverList, int timeout, int workType) throws InterruptedException;

    void stop();

    DiscoveryResult.ProbeError getLastError();

    void setFlags(@Handshaker.HandshakerFlags int flags);
}
