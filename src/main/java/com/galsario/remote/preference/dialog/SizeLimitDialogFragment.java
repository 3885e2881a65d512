/*
 * Edits a per-account recording size limit, picked by the sos flag, as a whole number from 0 to
 * 40000. newInstance packs a SizeLimitArgs into the fragment arguments. onCreate resolves the
 * current account and unpacks the flag. onCreateDialog builds an AlertDialog prefilled from
 * getRecordingSizeLimit. Once the dialog is shown, a validator parses the text, stores the outcome
 * in the shared error field, recolors the hint and enables or disables OK. On OK the text is
 * parsed again, the int is stored for the flag, and the optional OnConfirmListener is told.
 */
package com.galsario.remote.preference.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.ui.binding.RecordingFilesizeLimitDialogBinding;

import com.galsario.remote.AccountItem;
import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.form.EditTextValidator;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.UserPreferences;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SizeLimitDialogFragment extends DialogFragment {
    public static final String fragmentTag = "DialogFragmentFileSizeLimit";
    /**
     * The upper limit is inclusive: "40000" passes, while "40001" gives ERR_OVERFLOW.
     */
    private static final int MAX_SIZE = 40000;
    private static final int MIN_SIZE = 0;
    private final Logger logger = LoggerFactory.getLogger("ST-View");
    private UserPreferences preferences;
    /**
     * Chooses which of the two stored size limits is read and written.
     */
    private boolean sos;
    private RecordingFilesizeLimitDialogBinding binding;

    /**
     * ERR_NONE is only the initial state; validate always sets one of the other three.
     */
    enum SizeError {
        ERR_NONE,
        ERR_OVERFLOW,
        ERR_BAD_FORMAT,
        ERR_OK
    }

    private SizeError error = SizeError.ERR_NONE;

    private OnConfirmListener listener;

    /**
     * The arguments go into the fragment's Bundle, so they survive recreation; onCreate reads them
     * back.
     */
    public static Fragment newInstance(@NonNull SizeLimitArgs args) {
        SizeLimitDialogFragment fragment = new SizeLimitDialogFragment();
        Bundle bundle = new Bundle();
        args.writeToBundle(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Kept as a plain field, so a recreated fragment has no listener until it is set again.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountItem accountItem = ((RemoteApp) (getActivity().getApplication())).getAccount();
        // Without an account the app restarts at login and the activity closes, leaving
        // preferences null; onCreateDialog then skips the prefill.
        if (accountItem == null) {
            ((RemoteApp) getActivity().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
            getActivity().finish();
            return;
        }
        preferences = new UserPreferences(getActivity().getApplicationContext(), accountItem);

        // Read only after the account check has passed.
        SizeLimitArgs args = SizeLimitArgs.fromBundle(getArguments());
        this.sos = args.sos;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        logger.trace("");
        binding = RecordingFilesizeLimitDialogBinding.inflate(getLayoutInflater());
        final SizeLimitDialogFragment fragment = this;

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_session_recording_set_size_limit_dialog_title)
                .setMessage(null)
                .setView(binding.getRoot())
                .setNegativeButton(R.string.cancel_button, (dialog1, which) -> onCancelClicked(dialog1, which))
                .setPositiveButton(R.string.ok_button, (dialog12, which) -> fragment.onOkClicked(dialog12, which))
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Created on show so that updateUi can fetch the dialog's positive button through
                // getDialog().
                new EditTextValidator<String>(binding.sizeLimitEdit) {

                    @Override
                    protected boolean validate(String input) {
                        // Null input counts as bad format.
                        if (input == null) {
                            setError(SizeError.ERR_BAD_FORMAT);
                            return false;
                        }
                        // There is no empty-input shortcut here, unlike the timeout dialogs: ""
                        // fails parseInt and gives ERR_BAD_FORMAT, so OK stays disabled while the
                        // field is empty.
                        String value = input.trim();
                        try {
                            // "abc", "1.5" or a number beyond the int range throws and is reported
                            // as ERR_BAD_FORMAT, while "-3" parses and gives ERR_OVERFLOW.
                            int i = Integer.parseInt(value);
                            if (i > MAX_SIZE || i < MIN_SIZE) {
                                setError(SizeError.ERR_OVERFLOW);
                                return false;
                            }
                            setError(SizeError.ERR_OK);
                            return true;
                        } catch (Exception ex) {
                            setError(SizeError.ERR_BAD_FORMAT);
                            return false;
                        }
                    }

                    @Override
                    protected void onValidated(boolean isValid) {

                    }

                    // Refreshes the UI only when the state changes.
                    private void setError(SizeError err) {
                        if (error != err) {
                            error = err;
                            updateUi();
                        }
                    }

                    private void updateUi() {
                        switch (error) {
                            // Valid input gets the neutral hint color with OK enabled; both error
                            // states use the error color with OK disabled.
                            case ERR_OK:
                                binding.sizeLimitHints.setTextColor(Color.parseColor("#999999"));
                                try {
                                    ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                                } catch (Exception ex) {
                                    logger.error("Exception:\n", ex);
                                }
                                break;
                            case ERR_BAD_FORMAT:
                            case ERR_OVERFLOW:
                                binding.sizeLimitHints.setTextColor(Color.parseColor("#E02020"));
                                try {
                                    ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                } catch (Exception ex) {
                                    logger.error("Exception:\n", ex);
                                }
                                break;
                            // Reached for ERR_NONE, with a neutral hint and OK disabled.
                            default:
                                binding.sizeLimitHints.setTextColor(Color.parseColor("#999999"));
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
        // Enter is passed to onKeyPressed, which submits only in ERR_OK.
        binding.sizeLimitEdit.setOnKeyListener(listener);
        // init UI
        if (preferences != null) {
            // Puts the stored limit in the field and the cursor after it.
            binding.sizeLimitEdit.setText(String.valueOf(preferences.getRecordingSizeLimit(sos)));
            binding.sizeLimitEdit.setSelection(String.valueOf(preferences.getRecordingSizeLimit(sos)).length());
        }
        return dialog;
    }


    /**
     * Does nothing; the AlertDialog closes itself after the click.
     */
    private static void onCancelClicked(DialogInterface dialog, int which) {

    }

    /**
     * Parses the field again so that an int is stored. If parsing fails, nothing is saved and the
     * listener is not called, because the exception is caught before either step.
     */
    private void onOkClicked(DialogInterface dialog, int which) {
        String value = binding.sizeLimitEdit.getText().toString().trim();
        try {
            int i = Integer.parseInt(value);
            preferences.setRecordingSizeLimit(sos, i);
            if (listener != null) {
                listener.onClick(dialog, which, sos);
            }
        } catch (Exception ex) {
            //ignore this exception
        }
    }


    /**
     * Reacts only to the Enter release and always returns false, so the event is left unconsumed.
     * In ERR_OK it clicks OK, ignoring any failure; otherwise it refocuses the field.
     */
    private boolean onKeyPressed(final View view, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (SizeError.ERR_OK != error) {
                binding.sizeLimitEdit.requestFocus();
            } else {
                try {
                    ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                } catch (Exception ex) {
                }
            }
        }
        return false;
    }

    /**
     * Receives the sos flag back, so a single listener can tell which size limit was saved.
     */
    public interface OnConfirmListener {
        void onClick(DialogInterface dialog, int which, boolean sos);
    }

    /**
     * Serializable so that it can sit in a Bundle as one value.
     */
    public static class SizeLimitArgs implements Serializable {
        private final boolean sos;

        public SizeLimitArgs(boolean sos) {
            this.sos = sos;
        }

        public static SizeLimitArgs fromBundle(@NonNull Bundle bundle) throws IllegalArgumentException {
            // Reads under the class's canonical name, the same key writeToBundle writes.
            return (SizeLimitArgs) bundle.getSerializable(SizeLimitArgs.class.getCanonicalName());
        }

        public void writeToBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(SizeLimitArgs.class.getCanonicalName(), this);
        }

    }
}
