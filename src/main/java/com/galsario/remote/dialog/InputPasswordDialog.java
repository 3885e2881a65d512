/*
 * Shows a modal password prompt as an AlertDialog and passes the entered password to a
 * RemoteActionListener as a hash. Callers build InputPasswordArgs, hand them to newInstance, which
 * stores them in the fragment arguments, and set a listener. onCreateDialog reads the args back to
 * decide whether the warning message and the save switch are shown. OK hides the keyboard, hashes
 * the text, sends a CredentialUpdate with the target id and switch state, then removes the
 * fragment; Cancel calls onStop and dismisses. Without a listener neither button reports anything.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.ui.binding.PasswordDialogBinding;

import com.galsario.remote.RemoteActionListener;
import com.galsario.remote.pcp.v2.R;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputPasswordDialog extends DialogFragment {
    private static final Logger LOG = LoggerFactory.getLogger("ST-View");
    public static final String TAG = "InputPasswordDialog";

    /**
     * Values for InputPasswordArgs.type; only TYPE_SECURED changes behaviour, by showing the
     * warning message, and an unset type of 0 behaves like TYPE_PLAIN.
     */
    public static final int TYPE_PLAIN = 1;
    public static final int TYPE_SECURED = 2;

    /**
     * Source-only marker that lets lint check type arguments against the two constants; it has no
     * effect at run time.
     */
    @IntDef(value = {
            TYPE_PLAIN,
            TYPE_SECURED
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface InputPasswordDialogMarker {}

    /**
     * Immutable, serializable carrier for the dialog's start-up values, written into and read from
     * the fragment arguments with the class's canonical name as key.
     */
    public static class InputPasswordArgs implements Serializable {
        private final long targetId;

        @InputPasswordDialogMarker
        private final int type;
        private final boolean hideCode;

        /**
         * Returns null when the bundle holds nothing under that key, so the bundle must have been
         * filled by toBundle, as newInstance does.
         */
        public static InputPasswordArgs fromBundle(@NonNull Bundle bundle) {
            return (InputPasswordArgs) bundle.getSerializable(InputPasswordArgs.class.getCanonicalName());
        }

        public void toBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(InputPasswordArgs.class.getCanonicalName(), this);
        }

        private InputPasswordArgs(@NonNull InputPasswordArgsBuilder builder) {
            targetId = builder.targetId;
            type = builder.type;
            hideCode = builder.hideCode;
        }

        /**
         * A field keeps its Java default when its setter is skipped: targetId 0, type 0 and
         * hideCode false.
         */
        public static class InputPasswordArgsBuilder {
            private long targetId;

            @InputPasswordDialogMarker
            private int type;
            private boolean hideCode;

            public InputPasswordArgsBuilder setTargetId(long targetId) {
                this.targetId = targetId;
                return this;
            }

            public InputPasswordArgsBuilder setType(@InputPasswordDialogMarker int type) {
                this.type = type;
                return this;
            }

            public InputPasswordArgsBuilder setHideCode(boolean hideCode) {
                this.hideCode = hideCode;
                return this;
            }

            public InputPasswordArgs build() {
                return new InputPasswordArgs(this);
            }
        }
    }

    /**
     * Copied from the args in onCreateDialog so the OK handler can send it; it stays 0 until then.
     */
    private long targetId = 0;
    /**
     * Not part of the saved arguments, so a recreated fragment has no listener until setListener
     * is called again, and its buttons then report nothing.
     */
    private RemoteActionListener listener;
    /**
     * Created anew in each onCreateDialog call and read later by the button and show listeners.
     */
    private PasswordDialogBinding binding;


    /**
     * The args travel in the arguments bundle, which the fragment framework restores on
     * recreation, unlike fields set directly on the instance.
     */
    public static Fragment newInstance(@NonNull InputPasswordArgs args) {
        Fragment fragment = new InputPasswordDialog();
        Bundle bundle = new Bundle();
        args.toBundle(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    public InputPasswordDialog() {
    }

    public void setListener(RemoteActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.trace("");

        // Wrapping the activity in the dialog theme and cloning the inflater with it makes the
        // inflated views and the AlertDialog share the same theme attributes.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.alertDialogTheme);
        LayoutInflater staticLayoutInflater = getLayoutInflater().cloneInContext(contextThemeWrapper);
        binding = PasswordDialogBinding.inflate(staticLayoutInflater, null, false);

        binding.warningMessage.setVisibility(View.GONE);
        TextWatcher passTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        binding.passwordEdit.addTextChangedListener(passTextWatcher);
        // A key-down of Enter acts like tapping OK; key-up and other keys go on to other handlers.
        binding.passwordEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AlertDialog dialog = (AlertDialog) getDialog();
                    Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    // performClick returns true when a click listener ran, so the Enter key-down
                    // is consumed here.
                    return okButton.performClick();
                }
                return false;
            }
        });
        binding.passwordEdit.setTypeface(Typeface.SANS_SERIF);
        binding.passwordEdit.setHintTextColor(Color.GRAY);


        // Arguments must come from newInstance; if no args object was stored, reading its fields
        // below fails.
        InputPasswordArgs args = InputPasswordArgs.fromBundle(getArguments());
        final int type = args.type;
        targetId = args.targetId;

        // Starts every newly built dialog with an empty field.
        binding.passwordEdit.setText("");
        // Example: TYPE_SECURED (2) shows the warning, while TYPE_PLAIN (1) or an unset 0 keeps it
        // hidden.
        if (type != TYPE_SECURED) {
            binding.warningMessage.setVisibility(View.GONE);
        } else {
            binding.warningMessage.setVisibility(View.VISIBLE);
        }

        AlertDialog dialog = new AlertDialog.Builder(contextThemeWrapper)
                .setView(binding.getRoot())
                .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The keyboard is hidden through the dialog window's token before the
                        // fragment is removed.
                        InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 0);

                        if (listener != null) {
                            String password = binding.passwordEdit.getText().toString();
                            // Stays null when digest throws, and the null is still sent in the
                            // update.
                            byte[] passwordSha = null;
                            try {
                                // getBytes uses the platform default charset, so the hash depends
                                // on that charset.
                                passwordSha = com.galsario.remote.security.HashUtils.digest(password.getBytes());
                            } catch (Exception e) {
                                LOG.error("sha exception:\n", e);
                            }
                            // The save switch state goes with the hash; when hideCode hid the
                            // switch it reports false, because it is unchecked below.
                            RemoteActionListener.CredentialUpdate update = new RemoteActionListener.CredentialUpdate(targetId, passwordSha, binding.saveSwitch.isChecked());
                            listener.onCredentialUpdated(update);
                        }

                        try {
                            // commitAllowingStateLoss lets the removal go through even after the
                            // activity saved its state; any exception, such as getActivity
                            // returning null once detached, is only logged.
                            getActivity().getSupportFragmentManager().beginTransaction().remove(InputPasswordDialog.this).commitAllowingStateLoss();
                        } catch (Exception e) {
                            LOG.error("dismiss dialog exception:\n", e);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onStop();
                        }
                        InputPasswordDialog.this.dismiss();
                    }
                })
                .create();

        // Back presses and outside touches no longer close the dialog, so it ends only through OK
        // or Cancel.
        setCancelable(false);
        // Forces the switch off whatever the layout default is, so a hidden switch always reports
        // false.
        binding.saveSwitch.setChecked(false);

        if (args.hideCode) {
            binding.saveSwitch.setVisibility(View.GONE);
        }

        // Focus is requested once the window is shown, when the field can take it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                binding.passwordEdit.requestFocus();
            }
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
