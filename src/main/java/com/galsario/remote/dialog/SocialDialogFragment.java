/*
 * Builds one of two AlertDialogs, chosen by the "type" argument, which is read as an ordinal of
 * SocialDialogType: a rating prompt or a share prompt. The buttons either clear the matching ask
 * flag in AppPreferences2 or leave it set and close. The "rate" button also opens the store
 * listing through an ACTION_VIEW intent.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galsario.remote.RemoteApp;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocialDialogFragment extends DialogFragment {
    /**
     * The order of these constants matters, because callers pass the ordinal as the "type"
     * argument.
     */
    public static enum SocialDialogType {
        DIALOG_RATING,
        DIALOG_SHARE_THIS;
    }

    private static final Logger logger = LoggerFactory.getLogger("ST-View");

    public static final String SOCIAL_DIALOG_TAG = "SOCIAL_DIALOG_FRAGMENT";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Preferences come from the application object, which must be a RemoteApp.
        final AppPreferences2 appPrefs = ((RemoteApp) getContext().getApplicationContext()).getAppPrefs();
        // The arguments must be present, and "type" must be a valid ordinal. A missing "type"
        // reads as 0, which is DIALOG_RATING, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        int type = getArguments().getInt("type");
        SocialDialogType dialogType = SocialDialogType.values()[type];
        switch (dialogType) {
            case DIALOG_RATING: {
                // Use the R.string.rating_title and R.string.rating_message strings for Title
                // and Message
                String title = getString(R.string.rating_title);
                String message = getString(R.string.rating_message);
                return new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.rating_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Set flag not to popup to rate next time
                                        appPrefs.setAskRating(Boolean.FALSE);

                                        // Go to Google Play for rating
                                        Intent social = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=com.galsario.remote.pad.v2"));
                                        // The prompt flag is cleared before the store is launched,
                                        // so the prompt stays off even if the launch fails. dismiss()
                                        // runs only when startActivity returns normally.
                                        social.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        try {
                                            startActivity(social);
                                            dismiss();
                                        } catch (Exception e) {
                                            logger.error("Make sure there is at least one Browser app which handles the intent you are calling, exception:\n",e);
                                        }
                                    }
                                })
                        .setNegativeButton(getString(R.string.rating_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Set flag not to popup to rate next time and does not popup to rate
                                appPrefs.setAskRating(Boolean.FALSE);
                                dismiss();
                            }
                        })
                        .setNeutralButton(getString(R.string.rating_remind_me_later),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Do nothing
                                        dismiss();
                                    }
                                }).create();
            }
            case DIALOG_SHARE_THIS: {
                String title = getString(R.string.app_galsario);
                String message = getString(R.string.share_message);
                return new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.share_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Set flag not to popup to share next time
                                        appPrefs.setAskShare(Boolean.FALSE);
                                    }
                                })
                        .setNegativeButton(getString(R.string.rating_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Set flag not to popup to share next time
                                appPrefs.setAskShare(Boolean.FALSE);
                                dismiss();
                            }
                        })
                        .setNeutralButton(getString(R.string.rating_remind_me_later),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Do nothing
                                        dismiss();
                                    }
                                }).create();
            }
            default:
                break;
        }
        return null;
    }
}
