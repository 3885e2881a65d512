package com.galsario.remote.policy;

import android.content.Context;

import com.galsario.remote.iap.common.FeatureShop;

/**
 * Base of the providers that build a flavor's purchase shop; the subclass creates featureShop on
 * first call and keeps it.
 */
public abstract class FlavorProviderBase {
    protected FeatureShop featureShop;

    public abstract FeatureShop getIapManager(Context context);
}
