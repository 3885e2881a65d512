/*
 * Shows the privacy policy dialog on the first-run screen and acts on the user's answer. onCreate
 * loads the app preferences and reattaches the agree and deny handlers to a dialog the fragment
 * manager already holds after recreation. It then shows a new dialog unless one with the same tag
 * exists. Agreeing saves consent, starts the app core and sets the flag on the activity-scoped
 * AccountViewModel. Denying pops this fragment and finishes the activity.
 */
package com.galsario.remote;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.PortalOobeFragmentBinding;
import com.galsario.remote.dialog.PolicyDialog;
import com.galsario.remote.preference.AppPreferences2;
import viewmodel.AccountViewModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobeFragment extends Fragment {
    private final Logger logger = LoggerFactory.getLogger("ST-Remote");
    private PortalOobeFragmentBinding binding;
    private AppPreferences2 preferences;
    private AccountViewModel viewModel;

    public static final String TAG = "OobeFragment";
    /**
     * Kept as fields so showPolicyDialog and restorePolicyDialog attach the very same handlers to
     * the dialog.
     */
    private final DialogInterface.OnClickListener agreeListener = (dialog, which) -> onPolicyAgree(dialog, which);
    private final DialogInterface.OnClickListener denyListener = (dialog, which) -> onPolicyDeny(dialog, which);

    private void dismissDialog(String tag) {
        try {
            // A missing fragment manager, or a fragment under the tag that is not a
            // DialogFragment, throws here and is only logged at trace level.
            DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                fragment.dismiss();
            }
        } catch (Exception e) {
            logger.trace("dismissDialog exception:\n", e);
        }
    }

    private void dismissFragment() {
        try {
            // Pops immediately rather than queueing the pop, so the fragment is already removed
            // when onPolicyDeny goes on to finish the activity.
            getFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            logger.warn("dismissFrag exception:\n", e);
        }
    }

    private void onPolicyAgree(DialogInterface dialog, int which) {
        logger.trace("onPolicyAgreeClick");
        // Consent is saved before initCore runs, and the view model flag is set last, after the
        // core has started.
        preferences.setAgreeAppPrivacy(true);
        ((RemoteApp) getActivity().getApplication()).initCore();
        viewModel.setPrivacyAgreed(true);
    }

    private void onPolicyDeny(DialogInterface dialog, int which) {
        logger.trace("onPolicyDenyClick");
        // Declining leaves the app: first this fragment is popped, then the host activity is
        // finished, and a failure to finish, such as having no attached activity, is only logged.
        dismissFragment();
        try {
            getActivity().finish();
        } catch (Exception e) {
            logger.warn("DenyListener exception:\n", e);
        }
    }

    private void restorePolicyDialog(Bundle savedInstanceState) {
        logger.trace("");
        // Only a recreated fragment can find a dialog already in the fragment manager, so a fresh
        // start returns at once.
        if (savedInstanceState == null) {
            return;
        }

        // The tag must match the one used in showPolicyDialog, and the fragment found under it
        // must be a PolicyDialog for the cast below.
        DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag("PolicyDialogFragmentForApp");
        if (fragment != null) {
            PolicyDialog dialog = (PolicyDialog) fragment;
            dialog.setPositiveListener(agreeListener);
            dialog.setNegativeListener(denyListener);
        }
    }

    private void showPolicyDialog() {
        logger.trace("");
        FragmentManager fm = getFragmentManager();
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag("PolicyDialogFragmentForApp");
        // An existing dialog under the tag, such as one restored after recreation, is left in
        // place, so the policy is not shown twice.
        if (fragment != null) return;

        fragment = PolicyDialog.newInstance(new PolicyDialog.PolicyParams.Builder()
                .gateway(null)
                .onPrem(false)
                .build());
        // Not cancelable, so back presses and outside taps do not close it, and the user must pick
        // agree or deny.
        fragment.setCancelable(false);
        PolicyDialog policyDialog = (PolicyDialog) fragment;
        policyDialog.setPositiveListener(agreeListener);
        policyDialog.setNegativeListener(denyListener);
        try {
            fragment.show(fm, "PolicyDialogFragmentForApp");
            // Runs the show transaction at once so later findFragmentByTag calls see the dialog;
            // any exception from showing, for example after state was saved, is swallowed.
            fm.executePendingTransactions();
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.trace("");
        binding = PortalOobeFragmentBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logger.trace("");
        // Dropped so the binding does not keep the destroyed view tree alive.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activity-scoped, so the privacy flag set in onPolicyAgree is shared with the activity
        // and its other fragments.
        viewModel = new ViewModelProvider(requireActivity()).get(AccountViewModel.class);
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.trace("");
        // Requires the application to be a RemoteApp; the preferences must be loaded before any
        // agree click can reach onPolicyAgree.
        preferences = ((RemoteApp) getActivity().getApplication()).getAppPrefs();

        if (savedInstanceState != null) {
            restorePolicyDialog(savedInstanceState);
        }

        showPolicyDialog();
    }
}
