/*
 * Shows a modal prompt for a code, hashes it and passes it to a RemoteActionListener as
 * CredentialInfo. Callers wrap the target id, type and an optional ServerBean in InputPscArgs,
 * hand them to newInstance, and set a listener. onCreateDialog reads the args back and uses the
 * value from server.getMacPersonalCode() to decide whether the warning message is shown. OK hides
 * the keyboard, reports the hashed code through onCredentialLoaded and removes the fragment;
 * Cancel calls onStop and dismisses. Without a listener neither button reports anything.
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

import app.ui.binding.PasswordPscDialogBinding;

import com.galsario.remote.RemoteActionListener;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.pcp.v2.R;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputPscDialog extends DialogFragment {
    private static final Logger LOG = LoggerFactory.getLogger("ST-View");
    public static final String TAG = "InputPscDialog";

    /**
     * Sole value of InputPscArgs.type; any other value, including an unset 0, keeps the warning
     * hidden.
     */
    public static final int TYPE_PSC = 1;


    @IntDef(value = {
            TYPE_PSC
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface InputPscDialogMarker {
    }

    /**
     * Serializable carrier for start-up values, stored under the class's canonical name;
     * serializing it also serializes server, so a non-null server has to be Serializable.
     */
    public static class InputPscArgs implements Serializable {
        private final long targetId;

        @InputPscDialogMarker
        private final int type;
        private final ServerBean server;

        /**
         * Returns null when nothing is stored under that key, so the arguments must have been
         * written by toBundle through newInstance.
         */
        public static InputPscArgs fromBundle(@NonNull Bundle bundle) {
            return (InputPscArgs) bundle.getSerializable(InputPscArgs.class.getCanonicalName());
        }

        public void toBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(InputPscArgs.class.getCanonicalName(), this);
        }

        private InputPscArgs(@NonNull InputPscArgsBuilder builder) {
            targetId = builder.targetId;
            type = builder.type;
            server = builder.server;
        }

        /**
         * Unset fields keep their Java defaults: targetId 0, type 0 and server null.
         */
        public static class InputPscArgsBuilder {
            private long targetId;

            @InputPscDialogMarker
            private int type;
            private ServerBean server;

            public InputPscArgsBuilder setTargetId(long targetId) {
                this.targetId = targetId;
                return this;
            }

            public InputPscArgsBuilder setServer(ServerBean server) {
                this.server = server;
                return this;
            }

            public InputPscArgsBuilder setType(@InputPscDialogMarker int type) {
                this.type = type;
                return this;
            }


            public InputPscArgs build() {
                return new InputPscArgs(this);
            }
        }
    }

    /**
     * Not kept in the arguments; after recreation it is null until setListener runs again.
     */
    private RemoteActionListener listener;
    private PasswordPscDialogBinding binding;


    /**
     * Stores the args in the arguments bundle, which the framework restores when the fragment is
     * recreated.
     */
    public static Fragment newInstance(@NonNull InputPscArgs args) {
        Fragment fragment = new InputPscDialog();
        Bundle bundle = new Bundle();
        args.toBundle(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }


    public InputPscDialog() {
    }

    public void setListener(RemoteActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.trace("");

        // Wrapping the activity in the dialog theme and cloning the inflater with it gives the
        // views and the AlertDialog the same theme attributes.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.alertDialogTheme);
        LayoutInflater staticLayoutInflater = getLayoutInflater().cloneInContext(contextThemeWrapper);
        binding = PasswordPscDialogBinding.inflate(staticLayoutInflater, null, false);

        View warningMessage = binding.warningMsg;
        warningMessage.setVisibility(View.GONE);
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
        binding.codeEdit.addTextChangedListener(passTextWatcher);
        binding.codeEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // A key-down of Enter triggers the OK button.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AlertDialog dialog = (AlertDialog) getDialog();
                    Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    okButton.performClick();
                }
                // Always returns false, so the key event goes on to other handlers even after the
                // OK click.
                return false;
            }
        });
        binding.codeEdit.setTypeface(Typeface.SANS_SERIF);
        binding.codeEdit.setHintTextColor(Color.GRAY);


        InputPscArgs args = InputPscArgs.fromBundle(getArguments());
        final int type = args.type;
        // Held as final locals so the OK listener can capture them.
        final long targetId = args.targetId;
        final ServerBean server = args.server;

        // Starts true, so for TYPE_PSC the warning shows unless a non-null server reports a null
        // or empty code. Example: type 1 with a null server shows it; type 1 with a server whose
        // code has length 0 hides it.
        boolean haveMacCode = true;
        if (type != TYPE_PSC) {
            warningMessage.setVisibility(View.GONE);
        } else {
            if (null != server) {
                byte[] code = server.getMacPersonalCode();
                if (null == code || code.length == 0) {
                    haveMacCode = false;
                }
            }
            warningMessage.setVisibility(haveMacCode ? View.VISIBLE : View.GONE);
        }
        // Leaves the field empty each time the dialog is built.
        binding.codeEdit.setText("");

        AlertDialog dialog = new AlertDialog.Builder(contextThemeWrapper)
                .setView(binding.getRoot())
                .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 0);

                        // Read before the listener check but used only when a listener is set.
                        String code = binding.codeEdit.getText().toString();
                        if (listener != null) {
                            // Left null if digest throws; the null hash is still sent.
                            byte[] codeSha = null;
                            try {
                                // getBytes uses the platform default charset, so the hash depends
                                // on that charset.
                                codeSha = com.galsario.remote.security.HashUtils.digest(code.getBytes());
                            } catch (Exception e) {
                                LOG.error("sha1 exception:\n", e);
                            }

                            // The third constructor argument is passed as null; only the target id
                            // and the hash are filled.
                            RemoteActionListener.CredentialInfo psc = new
                                    RemoteActionListener.CredentialInfo(targetId, codeSha, null);
                            listener.onCredentialLoaded(psc);
                        }

                        try {
                            // commitAllowingStateLoss lets the removal go through after the
                            // activity saved its state; any exception, such as getActivity
                            // returning null once detached, is only logged.
                            getActivity().getSupportFragmentManager().beginTransaction().remove(InputPscDialog.this).commitAllowingStateLoss();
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
                        InputPscDialog.this.dismiss();
                    }
                })
                .create();
        {
            // Back presses and outside touches do not close the dialog, so only its two buttons
            // end it.
            setCancelable(false);
        }

        // Focus is requested once the window is shown, when the field can take it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                binding.codeEdit.requestFocus();
            }
        });

        return dialog;
    }

}
