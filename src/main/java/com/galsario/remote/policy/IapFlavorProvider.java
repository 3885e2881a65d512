/*
 * Lazily creates one PurchaseFeatureShop, keeps it in the inherited featureShop field and returns
 * it on later calls. The method is synchronized, so concurrent first calls build only one
 * instance; the Context from that first call is the one the shop receives.
 */
package com.galsario.remote.policy;

import android.content.Context;

import com.galsario.remote.iap.common.FeatureShop;
import com.galsario.remote.iap.PurchaseFeatureShop;

public class IapFlavorProvider extends FlavorProviderBase {
    @Override
    public synchronized FeatureShop getIapManager(Context context) {
        if (featureShop == null) {
            featureShop = new PurchaseFeatureShop(context);
        }
        return featureShop;
    }
}
