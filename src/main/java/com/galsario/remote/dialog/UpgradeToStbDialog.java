/*
 * A non-cancelable dialog that either sends the user to a separate business app or hands off to an
 * upgrade callback. onCreateDialog scans installed packages for that app and picks the negative
 * button's label from the result. The class is its own click listener. The positive button calls
 * OnUpgradeListener. The negative button opens the installed app through a deep link carrying the
 * account and password from the arguments, or otherwise opens its store page, and then finishes
 * the host activity.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galsario.remote.applink.AppLink;
import com.galsario.remote.applink.DeviceAppLink;
import com.galsario.remote.pcp.v2.R;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeToStbDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = "UpgradeToStbDialogFragment";

    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");
    public interface OnUpgradeListener {
        void onUpgrade();
    }

    private static final String ARG_DATA = "data";

    /**
     * Set by the package scan in onCreateDialog and read by onClick, so the negative button always
     * acts on the same result it was labelled with.
     */
    private boolean hasBusinessApp = false;
    private OnUpgradeListener callback;

    /**
     * Serialized into the arguments under ARG_DATA by createFragment. Both fields stay null until
     * their setters run.
     */
    public static class UpgradeStbArgs implements Serializable {
        private String account;
        private String password;

        public UpgradeStbArgs setAccount(String account) {
            this.account = account;
            return this;
        }

        public UpgradeStbArgs setPassword(String password) {
            this.password = password;
            return this;
        }

        public final UpgradeToStbDialog createFragment() {
            UpgradeToStbDialog frag = new UpgradeToStbDialog();

            Bundle args = new Bundle();
            args.putSerializable(ARG_DATA, this);
            frag.setArguments(args);

            return frag;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        List<PackageInfo> pinfolist = getActivity().getPackageManager().getInstalledPackages(0);
        if (pinfolist != null) {
            // Stops at the first package whose name matches.
            for (PackageInfo pi : pinfolist) {
                if (pi.packageName.equals("com.galsario.remote.business")) {
                    hasBusinessApp = true;
                    break;
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        return builder.setTitle(R.string.signin_stb_upgrade_title)
                .setMessage(R.string.signin_stb_upgrade_msg)
                .setNegativeButton(hasBusinessApp ? R.string.signin_stb_luanch_btn_positive : R.string.signin_stb_upgrade_btn_positive, this)
                .setPositiveButton(R.string.signin_stb_upgrade_btn_negative, this)
                .setCancelable(false).create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setCallback(OnUpgradeListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if(callback != null) {
                    callback.onUpgrade();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (hasBusinessApp) {
                    // Stays null when there are no arguments or the dialog was not built through
                    // createFragment. In that case empty strings go into the link.
                    UpgradeStbArgs data = null;
                    Bundle args = getArguments();
                    if (args != null) {
                        data = (UpgradeStbArgs) args.getSerializable(ARG_DATA);
                    }
                    AppLink appLink = new DeviceAppLink.DeviceAppLinkBuilder(0)
                            .setAccount(data == null ? "" : data.account)
                            .setPassword(data == null ? "" : data.password)
                            .build();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(appLink.uri);
                    // The package restriction means only the business app can resolve this link.
                    // NEW_TASK starts it in its own task.
                    intent.setPackage("com.galsario.remote.business");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A launch failure is only logged, and the activity is still finished below.
                    try {
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        LOG.error("Make sure there is at least one Browser app which handles the intent you are calling, exception:\n", e);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.galsario.remote.business"));
                    // NO_HISTORY keeps the store screen off the back stack. NO_USER_ACTION
                    // suppresses the user-leave hint callback on the current activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    try {
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        LOG.error("Make sure there is at least one Browser app which handles the intent you are calling, exception:\n", e);
                    }
                }
                // Runs in both negative branches, whether or not the launch succeeded.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
