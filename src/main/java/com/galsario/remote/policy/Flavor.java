/*
 * Contract for the behaviour that differs between build variants. It covers which purchase and
 * portal screens to open, which signup, settings and account fragments to create, whether features
 * are supported, and whether and how to prompt for an upgrade before a flow continues. The string
 * constants name store sources and flavors. The two annotations have source retention, so they are
 * dropped at compile time.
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

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Flavor {

    String GOOGLE_STORE = "google";
    String AMAZON_STORE = "amazon";
    String PCP_FLAVOR = "pcp";
    String STP_FLAVOR = "stp";
    String STB_FLAVOR = "stb";
    String STE_FLAVOR = "ste";
    String RMM_FLAVOR = "rmm";


    @Retention(RetentionPolicy.SOURCE)
    @interface StoreSource {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface FlavorSource {
    }

    public Intent getPurchaseIntent(Activity activity);

    /**
     * Implementations pair this tag with findSignupFragment; in FullFlavor both use the same
     * string, so the fragment added under this tag is the one later found.
     */
    public String getFragmentTag();

    public Intent getPortalIntent(Context context);

    public SessionCallback getConfig();

    /**
     * featureManager may be null, and implementations must handle that case.
     */
    public boolean supportsFeatures(@Nullable FeatureManager featureManager);

    @Nullable
    public Fragment findSignupFragment(FragmentActivity activity);

    @Nullable
    public Fragment createSignupFragment();

    @Nullable
    public Fragment createSettingsFragment();

    @Nullable
    public Fragment createAccountFragment();

    public void showOnboarding(Activity activity);

    public void setBackgroundMode(Context context, boolean enable);

    /**
     * Lets a flow resume after the upgrade check; an implementation may call it at once or later,
     * from a dialog.
     */
    public interface UpgradeCallback {
        public void onProceed();
    }

    /**
     * An implementation may never call upgradeCallback, for example when it shows a dialog and the
     * user does not go on, so callers must not rely on onProceed always running.
     */
    public void promptUpgrade(@NonNull AccountItem accountItem, @NonNull FragmentActivity activity, @NonNull UpgradeCallback upgradeCallback);

    /**
     * Whether an upgrade is required for this flavor or not
     *
     * @return true when upgrade is required, otherwise false
     */
    public boolean isUpgradeRequired(Context context);
}
