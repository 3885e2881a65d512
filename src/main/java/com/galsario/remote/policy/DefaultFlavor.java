/*
 * Fallback Flavor in which every method returns null, does nothing or takes the permissive path.
 * No purchase, portal or fragment objects are offered, features are always reported as supported,
 * no upgrade is required, and promptUpgrade continues at once. FullFlavor extends this class and
 * overrides only the parts it provides, so any other method falls back to these defaults.
 */
package com.galsario.remote.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsario.remote.AccountItem;
import com.galsario.remote.SessionCallback;
import com.galsario.remote.bean.feature.FeatureManager;

public class DefaultFlavor implements Flavor {

    public Intent getPurchaseIntent(Activity activity) {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return null;
    }

    @Override
    public Intent getPortalIntent(Context context) {
        return null;
    }

    @Nullable
    @Override
    public Fragment findSignupFragment(FragmentActivity activity) {
        return null;
    }

    @Nullable
    @Override
    public Fragment createSignupFragment() {
        return null;
    }

    @Nullable
    @Override
    public Fragment createSettingsFragment() {
        return null;
    }

    @Nullable
    @Override
    public Fragment createAccountFragment() {
        return null;
    }

    @Override
    public void setBackgroundMode(Context context, boolean enable) {
    }


    @Override
    public SessionCallback getConfig() {
        return null;
    }

    /**
     * Returns true even when featureManager is null, so no feature is ever blocked by this flavor.
     */
    @Override
    public boolean supportsFeatures(@Nullable FeatureManager featureManager) {
        return true;
    }

    @Override
    public void showOnboarding(Activity activity) {
    }

    /**
     * The callback runs synchronously, before this method returns, and no prompt is shown.
     */
    @Override
    public void promptUpgrade(@NonNull AccountItem accountItem, @NonNull FragmentActivity activity, @NonNull UpgradeCallback upgradeCallback) {
        upgradeCallback.onProceed();
    }

    /**
     * An upgrade is never required, so isUpgradeRequired can't stop any caller.
     */
    @Override
    public boolean isUpgradeRequired(Context context) {
        return false;
    }

}
