/*
 * Builds wake handlers from a server bean, fetching the FulongConfig from the SessionSupplier on
 * each call. The WOL handler gets a direct WolTarget when the bean's session index is 0 and
 * otherwise falls back to a token query by uuid. The WOR handler is a RelayWakeupAgent for the
 * bean's uuid.
 */
package com.galsario.remote.wol;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.FulongConfig;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.bean.ServerBean2;

public class WakeupAgentFactoryImpl implements WakeupAgentFactory {
    private final SessionSupplier contextProvider;
    private final WakeOnLanHelperJni jni;

    public WakeupAgentFactoryImpl(SessionSupplier sessionContextProvider,
                                  WakeOnLanHelperJni jni) {
        this.contextProvider = sessionContextProvider;
        this.jni = jni;
    }

    @NonNull
    @Override
    public WakeupHandler createWolHandler(@Nullable ServerBean2 bean) throws IllegalArgumentException {
        if (bean == null) {
            throw new IllegalArgumentException("Server should not be null");
        }
        // A null supplier gives a null config, which the agent constructors reject unless a direct
        // target is present.
        FulongConfig flCtx = (contextProvider != null) ? contextProvider.get() : null;
        final String uuid = bean.getUuid();
        WolTarget target = null;

        // 0 is the LAN network type
        if (bean.getSessionIndex() == 0) {
            // An empty IP, null MAC or non-positive port in the bean makes this throw, and the
            // exception passes on to WakeupAgent.
            target = WolTargetFactory.create(bean);
        }

        return new FulongWakeupAgent(jni, flCtx, uuid, target);
    }

    @NonNull
    @Override
    public WakeupHandler createWorHandler(@Nullable ServerBean2 bean) throws IllegalArgumentException {
        if (bean == null) {
            throw new IllegalArgumentException("Server should not be null");
        }
        FulongConfig flCtx = (contextProvider != null) ? contextProvider.get() : null;
        return new RelayWakeupAgent(flCtx, bean.getUuid());
    }
}
