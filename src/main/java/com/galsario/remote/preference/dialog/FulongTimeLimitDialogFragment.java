/*
 * Edits the app-wide server timeout held by AppPreferences2. onCreate fetches the preferences from
 * the application. onCreateDialog builds an AlertDialog with a text field prefilled from
 * getServerTimeout. Once the dialog is shown, a validator parses the text, records the outcome in
 * the shared error field, recolors the hint and enables or disables OK. OK, or Enter while the
 * input is valid, passes the trimmed text to setServerTimeout.
 */
package com.galsario.remote.preference.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.TimeLimitDialogBinding;

import com.galsario.remote.RemoteApp;
import com.galsario.remote.form.EditTextValidator;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FulongTimeLimitDialogFragment extends DialogFragment {
    public static final String fragmentTag = "DialogFragmentFulongTimeLimit";
    /**
     * Equal to the largest int, so no parsed value can exceed it and only the lower bound can
     * reject a number.
     */
    private static final int MAX_TIME_LIMIT = Integer.MAX_VALUE;
    private static final int MIN_TIME_LIMIT = 0;
    private final Logger logger = LoggerFactory.getLogger("ST-View");
    private AppPreferences2 preferences;
    private TimeLimitDialogBinding binding;

    /**
     * ERR_NONE holds only before the first check, since validate never sets it; that is why the
     * first check always triggers updateUi.
     */
    enum FulongTimeError {
        ERR_NONE,
        ERR_OVERFLOW,
        ERR_BAD_FORMAT,
        ERR_OK
    }

    private FulongTimeError error = FulongTimeError.ERR_NONE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No account is needed for these app-wide preferences, so there is no login check here.
        preferences = ((RemoteApp) (getContext().getApplicationContext())).getAppPrefs();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        logger.trace("");
        binding = TimeLimitDialogBinding.inflate(getLayoutInflater());
        final FulongTimeLimitDialogFragment fragment = this;

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.set_get_server_timeout)
                .setMessage(null)
                .setView(binding.getRoot())
                .setNegativeButton(R.string.cancel_button, (dialog1, which) -> onCancelClicked(dialog1, which))
                .setPositiveButton(R.string.ok_button, (dialog12, which) -> fragment.onOkClicked(dialog12, which))
                .create();

        // Built in onShow so that getDialog() can return the positive button that updateUi
        // toggles.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                new EditTextValidator<String>(binding.timeLimitEdit) {

                    @Override
                    protected boolean validate(String input) {
                        // Empty text is accepted. The check runs before trimming, so "   " is not
                        // empty here, trims to "", fails to parse and gives ERR_BAD_FORMAT.
                        if (TextUtils.isEmpty(input)) {
                            updateError(FulongTimeError.ERR_OK);
                            return true;
                        }
                        String value = input.trim();
                        try {
                            // Integer.parseInt throws for text beyond the int range, such as
                            // "3000000000", so that input is reported as ERR_BAD_FORMAT, not
                            // ERR_OVERFLOW. "-5" parses and gives ERR_OVERFLOW.
                            int i = Integer.parseInt(value);
                            if (i > MAX_TIME_LIMIT || i < MIN_TIME_LIMIT) {
                                updateError(FulongTimeError.ERR_OVERFLOW);
                                return false;
                            }
                            updateError(FulongTimeError.ERR_OK);
                            return true;
                        } catch (Exception ex) {
                            updateError(FulongTimeError.ERR_BAD_FORMAT);
                            return false;
                        }
                    }

                    @Override
                    protected void onValidated(boolean isValid) {

                    }

                    // Calls updateUi only when the state actually changes.
                    private void updateError(FulongTimeError err) {
                        if (error != err) {
                            error = err;
                            updateUi();
                        }
                    }

                    private void updateUi() {
                        switch (error) {
                            // Valid input gets the neutral hint color with OK enabled; both error
                            // states share the error color with OK disabled.
                            case ERR_OK:
                                binding.timeLimitHints.setTextColor(Color.parseColor("#999999"));
                                try {
                                    ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                                } catch (Exception ex) {
                                    logger.error("Exception:\n", ex);
                                }
                                break;
                            case ERR_BAD_FORMAT:
                            case ERR_OVERFLOW:
                                binding.timeLimitHints.setTextColor(Color.parseColor("#E02020"));
                                try {
                                    ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                } catch (Exception ex) {
                                    logger.error("Exception:\n", ex);
                                }
                                break;
                            // Reached only for ERR_NONE, and keeps OK disabled.
                            default:
                                binding.timeLimitEdit.setTextColor(Color.parseColor("#999999"));
                                try {
                                    ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                } catch (Exception ex) {
                                    logger.error("Exception:\n", ex);
                                }
                                break;
                        }
                    }
                };
            }
        });
        // Regular Enter key
        View.OnKeyListener listener = (view, keyCode, event) -> fragment.onKeyPressed(view, keyCode, event);
        // Enter goes to onKeyPressed, which submits only in ERR_OK.
        binding.timeLimitEdit.setOnKeyListener(listener);
        // init UI
        binding.timeLimitEdit.setText(String.valueOf(preferences.getServerTimeout()));
        // Puts the cursor after the prefilled value.
        binding.timeLimitEdit.setSelection(String.valueOf(preferences.getServerTimeout()).length());
        return dialog;
    }


    /**
     * Does nothing; the AlertDialog dismisses itself after the click.
     */
    private static void onCancelClicked(DialogInterface dialog, int which) {

    }

    /**
     * The trimmed text is passed on as a string, so an accepted empty input is saved as "".
     */
    private void onOkClicked(DialogInterface dialog, int which) {
        String value = binding.timeLimitEdit.getText().toString().trim();
        preferences.setServerTimeout(value);
    }


    /**
     * Handles key release only and always returns false, leaving the event unconsumed; in ERR_OK
     * it clicks OK, ignoring any failure, and otherwise it refocuses the field.
     */
    private boolean onKeyPressed(final View view, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (FulongTimeError.ERR_OK != error) {
                binding.timeLimitEdit.requestFocus();
            } else {
                try {
                    ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                } catch (Exception ex) {
                }
            }
        }
        return false;
    }
}
