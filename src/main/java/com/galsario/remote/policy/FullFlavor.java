/*
 * Full-featured flavor that supplies real screens: the purchase and portal activities, plus the
 * signup, settings and account fragments. promptUpgrade reads the current features and, when
 * either of two team features is active, shows a non-cancelable upgrade dialog once; only that
 * dialog's upgrade action resumes the caller. Without those features the caller continues at once.
 * The rest of the methods are inherited from DefaultFlavor.
 */
package com.galsario.remote.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galsario.remote.AccountItem;
import com.galsario.remote.PortalActivity;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.dialog.UpgradeToStbDialog;
import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.iap.view.IAPMainActivity;
import com.galsario.remote.preference.HintsFragment;
import com.galsario.remote.preference.SpecifyIpListFragment;
import com.galsario.remote.signup.view.SignupFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullFlavor extends DefaultFlavor {
    private final Logger log = LoggerFactory.getLogger("ST-Flavor");

    /**
     * Package-private constructor, so only code in this package can create a FullFlavor.
     */
    FullFlavor() {
    }

    @Override
    public Intent getPurchaseIntent(Activity activity) {
        return new Intent(activity, IAPMainActivity.class);
    }

    @Override
    public String getFragmentTag() {
        // Must match the tag that findSignupFragment looks up.
        return "SignupFragment";
    }

    @Override
    public Intent getPortalIntent(Context context) {
        return new Intent(context, PortalActivity.class);
    }

    @Nullable
    @Override
    public Fragment createSignupFragment() {
        return new SignupFragment();
    }

    @Nullable
    @Override
    public Fragment createSettingsFragment() {
        return new SpecifyIpListFragment();
    }

    @Nullable
    @Override
    public Fragment createAccountFragment() {
        return new HintsFragment();
    }

    @Override
    public void promptUpgrade(@NonNull AccountItem accountItem, @NonNull FragmentActivity activity, @NonNull UpgradeCallback upgradeCallback) {
        ((RemoteApp) activity.getApplication()).initCore();
        FeatureManager featureManager = FeatureViewModel.getInstance().getCurrentFeatures();
        // The dialog appears only when "business_team" or "support_team" is active; any other
        // feature state goes straight to the else branch.
        if (featureManager.isTeamActive("business_team") ||
                featureManager.isTeamActive("support_team")) {

            try {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                DialogFragment existing = (DialogFragment) fragmentManager.findFragmentByTag("UpgradeToStbDialogFragment");
                // If a dialog with this tag is already shown, this call returns without calling
                // upgradeCallback; the callback of the dialog already shown is kept.
                if (existing != null) {
                    return;
                }

                UpgradeToStbDialog dialog = new UpgradeToStbDialog.UpgradeStbArgs()
                        .setAccount(accountItem.host)
                        .setPassword(accountItem.loginName)
                        .createFragment();

                UpgradeToStbDialog.OnUpgradeListener onUpgradeListener = new UpgradeToStbDialog.OnUpgradeListener() {
                    @Override
                    public void onUpgrade() {
                        upgradeCallback.onProceed();
                    }
                };

                // Back press or a touch outside can't dismiss the dialog, so onUpgrade is the only
                // path shown here that resumes the flow.
                dialog.setCancelable(false);
                dialog.show(fragmentManager, "UpgradeToStbDialogFragment");
                dialog.setCallback(onUpgradeListener);
                // Running the pending transaction now adds the dialog to the manager at once. A
                // second promptUpgrade call made right after then finds it by tag and shows no
                // duplicate.
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                // On any failure the error is logged and upgradeCallback is never called.
                log.error("show UpgradeToStbDialogFragment exception:\n", e);
            }

        } else {
            // Accounts without either team feature continue synchronously, as in DefaultFlavor.
            upgradeCallback.onProceed();
        }
    }

    @Nullable
    @Override
    public Fragment findSignupFragment(FragmentActivity activity) {
        // Returns null if no fragment was added under the "SignupFragment" tag.
        return activity.getSupportFragmentManager().findFragmentByTag("SignupFragment");
    }
}
