/*
 * Builds an alert dialog that urges the user to upgrade, using a title resource and a trial flag.
 * newInstance stores both in the arguments. onCreateDialog reads them back, or falls back to the
 * saved state when there are no arguments, and buildDialog composes the message from the current
 * plan key and adds the buttons. "Learn more" opens a URL from string resources. In trial mode an
 * extra button calls the TrialListener, which is not saved and must be set again after recreation.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galsario.remote.feature.FeatureViewModel;
import com.galsario.remote.pcp.v2.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrialUpgradeDialog extends DialogFragment {
    private final Logger logger = LoggerFactory.getLogger("ST-Main");

    public static final String TAG = "UpgradeFrameRateDialog";

    /**
     * Stays 0 if neither the arguments nor the saved state hold a title.
     */
    private int titleRes;
    private boolean trial;

    private TrialListener listener;

    public static TrialUpgradeDialog newInstance(boolean trial, int titleRes) {
        TrialUpgradeDialog fragment = new TrialUpgradeDialog();

        Bundle args = new Bundle();
        args.putBoolean("trial", trial);
        args.putInt("title", titleRes);
        fragment.setArguments(args);
        return fragment;
    }

    private void buildDialog(AlertDialog.Builder builder) {
        builder.setTitle(titleRes);
        int subscreption_res;
        // Only the exact key "sba_pro" selects the sba product name; every other plan key selects
        // the srs name.
        String productName = FeatureViewModel.getInstance().getCurrentFeatures().getPlanKey();
        subscreption_res = productName.equals("sba_pro") ? R.string.sba_trial_product : R.string.srs_trial_product;
        // The trial flag picks the message template, and the product name fills its format
        // argument.
        builder.setMessage(getString( trial?R.string.trial_upgrade_tip: R.string.no_trial_upgrade_tip, getString(subscreption_res)));
        builder.setPositiveButton(R.string.subscription_learn_more, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.pro_feature)));
                // NO_HISTORY keeps the opened activity out of the back stack once the user leaves
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ae) {
                    logger.warn("Exception:\n", ae);
                }
            }
        });
        // In trial mode, negative is "trial now" and neutral is close; otherwise negative is
        // close. The empty handlers rely on AlertDialog dismissing itself after any button click.
        if(trial) {
            builder.setNegativeButton(R.string.trial_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (listener != null) {
                        listener.onTrialClicked();
                    }
                }
            });
            builder.setNeutralButton(R.string.close_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
        } else {
            builder.setNegativeButton(R.string.close_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle arg = getArguments();
        // Arguments take precedence; saved state is read only when no arguments are present.
        if (arg != null) {
            titleRes = arg.getInt("title");
            trial = arg.getBoolean("trial", false);
        } else if (savedInstanceState != null) {
            trial = savedInstanceState.getBoolean("trial", false);
            titleRes = savedInstanceState.getInt("title");
        }

        // Build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        buildDialog(builder);
        return builder.create();
    }

    public void setListener(TrialListener listener) {
        this.listener = listener;
    }

    public interface TrialListener {
        void onTrialClicked();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These use the same keys as the arguments, so either source can restore the dialog.
        outState.putBoolean("trial", trial);
        outState.putInt("title", titleRes);
    }
}
