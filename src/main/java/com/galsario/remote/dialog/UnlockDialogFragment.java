/*
 * Asks the user to re-enter a password and checks it against the locally stored account. onCreate
 * reads the UnlockArgs and creates the view model, and onCreateDialog shows the account name and a
 * password field whose OK button is enabled only while the trimmed input is non-empty. Pressing OK
 * or Enter locks the input, shows a separate progress dialog, and observes the first stored user
 * matching a hash of the app's current session. onChanged hashes the input and compares it with
 * the stored hash: a match closes both dialogs and reports true, and a mismatch shows an error and
 * unlocks the input. Cancel reports false.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.UnlockDialogBinding;

import com.galsario.remote.AccountItem;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.database.UserAccount;
import com.galsario.remote.database.UserFilter;
import com.galsario.remote.database.viewmodel.UserAccountViewModel;
import com.galsario.remote.database.viewmodel.UserAccountViewModelFactory;
import com.galsario.remote.form.EditTextValidator;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.security.HashUtils;
import com.galsario.remote.utils.EndpointHasher;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnlockDialogFragment extends DialogFragment implements Observer<UserAccount> {
    public static final String TAG = "DialogFragmentUnlock";
    private static final String PROGRESS_TAG = "DIALOG_PROGRESS_TAG";
    private static final String FAILED_TAG = "DIALOG_FAILED_TAG";

    /**
     * Gets true after a matching password and false when the Cancel button is pressed; a back
     * press or outside tap calls neither.
     */
    public interface UnlockResultListener {
        void onUnlockResult(boolean success);
    }

    /**
     * The arguments must hold UnlockArgs, because onCreateDialog reads args.account directly.
     */
    public static DialogFragment newInstance(@NonNull UnlockArgs data) {
        final DialogFragment fragment = new UnlockDialogFragment();
        final Bundle args = new Bundle();
        data.toBundle(args);
        fragment.setArguments(args);
        return fragment;
    }

    private final Logger LOG = LoggerFactory.getLogger("ST-SRS");
    private UnlockDialogBinding binding;
    /**
     * Mirrors the last validator result; onEnterKey uses it to choose between focusing the field
     * and clicking OK.
     */
    private boolean inputValid;
    private UnlockArgs args;
    private UserAccountViewModel viewModel;
    private UnlockResultListener unlockListener;

    /**
     * Shown over the unlock dialog while the check runs; it cannot be cancelled, so it leaves only
     * through dismissDialog.
     */
    public static class ProgressDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setCancelable(false);
            return dialog;
        }
    }

    /**
     * Searches the parent fragment manager, where showProgressDialog adds the progress dialog; a
     * missing fragment is a no-op, and errors are only logged.
     */
    private void dismissDialog(String tag) {
        try {
            final DialogFragment f = (DialogFragment) getParentFragmentManager().findFragmentByTag(tag);
            if (f != null) {
                f.dismiss();
            }
        } catch (Exception e) {
            LOG.warn("Exception:\n", e);
        }
    }

    private void setResultAndDismiss(int resultCode) {
        LOG.trace("result:{}", resultCode);
        final Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, null);
        }
        dismiss();
    }

    /**
     * Returns the UI to an editable state after a failed check: it shows the error, re-enables the
     * -1 button and removes the progress dialog. Failures while reaching the button are ignored.
     */
    private void showPasswordIncorrect() {
        binding.unlockPwd.setEnabled(true);
        binding.unlockError.setVisibility(View.VISIBLE);
        binding.unlockError.setText(R.string.password_incorrect);
        try {
            ((androidx.appcompat.app.AlertDialog) getDialog()).getButton(-1).setEnabled(true);
        } catch (Exception ignored) {
        }
        dismissDialog(PROGRESS_TAG);
    }

    /**
     * Blocks the button and the Enter path, which checks isEnabled on the field, so a second check
     * cannot start while one is in progress.
     */
    private void showVerifying() {
        binding.unlockPwd.setEnabled(false);
        binding.unlockError.setVisibility(View.GONE);
        try {
            ((androidx.appcompat.app.AlertDialog) getDialog()).getButton(-1).setEnabled(false);
        } catch (Exception ignored) {
        }
        showProgressDialog();
    }

    /**
     * Removes the progress dialog and this dialog first, then notifies the listener.
     */
    private void onUnlockSuccess() {
        binding.unlockPwd.setEnabled(false);
        binding.unlockError.setVisibility(View.GONE);
        try {
            ((androidx.appcompat.app.AlertDialog) getDialog()).getButton(-1).setEnabled(false);
        } catch (Exception ignored) {
        }
        dismissDialog(PROGRESS_TAG);
        dismiss();
        if (unlockListener != null)
            unlockListener.onUnlockResult(true);
    }

    @Override
    public void onCreate(
            @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate so args is set before onCreateDialog reads args.account.
        readArguments(getArguments());

        // Scoped to this fragment, so the view model lives as long as the dialog fragment does.
        viewModel = new ViewModelProvider(this, new UserAccountViewModelFactory(getContext())).get(UserAccountViewModel.class);
    }

    private void readArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        final UnlockArgs data = UnlockArgs.fromBundle(bundle);
        args = data;
    }

    /**
     * The endpoint comes from the app's current session, not from UnlockArgs. Each click observes
     * a new query with this fragment as lifecycle owner and observer, so results arrive in
     * onChanged.
     */
    private void onUnlockClick(View v) {
        showVerifying();
        final AccountItem coreSession = ((RemoteApp) getContext().getApplicationContext()).getAccount();
        final String endpoint = EndpointHasher.hash(coreSession.enterprise, coreSession.host, coreSession.email);
        viewModel.queryFirstLive(new UserFilter(endpoint, false, false))
                .observe(this, this);
    }

    private void onCancelClick(View v) {
        dismiss();
        if (unlockListener != null)
            unlockListener.onUnlockResult(false);
    }

    /**
     * Stored whole as a Serializable under the class's canonical name; account is required and
     * gateway may be null.
     */
    public static class UnlockArgs implements Serializable {
        public static UnlockArgs fromBundle(@NonNull Bundle args) {
            return (UnlockArgs) args.getSerializable(UnlockArgs.class.getCanonicalName());
        }

        public void toBundle(@NonNull Bundle args) {
            args.putSerializable(UnlockArgs.class.getCanonicalName(), this);
        }

        @NonNull
        private final String account;
        private final String gateway;

        public static class Builder {
            private String account;
            private String gateway;

            public Builder setAccount(String account) {
                this.account = account;
                return this;
            }

            public UnlockArgs build() {
                return new UnlockArgs(this);
            }

            public Builder setGateway(String gateway) {
                this.gateway = gateway;
                return this;
            }
        }

        private UnlockArgs(Builder builder) {
            account = builder.account;
            gateway = builder.gateway;
            // A null account is rejected here, so any UnlockArgs that gets built carries one; an
            // empty string is still accepted.
            if (account == null) {
                throw new IllegalArgumentException("account should not be empty");
            }
        }
    }

    /**
     * Runs from the show listener, when the buttons exist. Replacing their click handlers stops
     * AlertDialog from dismissing on its own, so OK keeps the dialog open during verification and
     * Cancel dismisses it explicitly.
     */
    private void setButtonListeners(DialogInterface dialog) {
        ((androidx.appcompat.app.AlertDialog) getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(this::onUnlockClick);
        ((androidx.appcompat.app.AlertDialog) getDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE)
                .setOnClickListener(this::onCancelClick);
    }

    /**
     * Acts only on ENTER key-up, so one press triggers at most one click. Returning false lets the
     * field handle the key as well.
     */
    private boolean onEnterKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!inputValid) {
                    binding.unlockPwd.requestFocus();
                } else {
                    if (binding.unlockPwd.isEnabled()) {
                        try {
                            ((androidx.appcompat.app.AlertDialog) getDialog())
                                    .getButton(DialogInterface.BUTTON_POSITIVE)
                                    .performClick();
                        } catch (Exception e) {
                            LOG.error("Exception:\n", e);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The tag check keeps a second progress dialog from stacking. executePendingTransactions
     * commits the show at once, so a later findFragmentByTag in dismissDialog finds it. If show
     * throws IllegalStateException, the check goes on without a progress dialog.
     */
    private void showProgressDialog() {
        final FragmentManager fm = getParentFragmentManager();
        final DialogFragment prevDialog = (DialogFragment) fm.findFragmentByTag(PROGRESS_TAG);
        if (prevDialog != null) {
            LOG.trace("already shown progress dialog");
            return;
        }
        try {
            final DialogFragment newDialog = new ProgressDialogFragment();
            newDialog.setCancelable(false);
            newDialog.show(fm, PROGRESS_TAG);
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            LOG.warn("Exception:\n", e);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The binding is made here rather than in onCreateView because its root becomes the
        // AlertDialog's custom view.
        binding = UnlockDialogBinding.inflate(getLayoutInflater());
        try {
            binding.unlockPwd.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        } catch (Exception ignored) {
        }
        binding.unlockError.setVisibility(View.GONE);
        binding.account.setText(args.account);

        // Buttons are created with null listeners; setButtonListeners wires them once the dialog
        // is shown.
        final Dialog dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.alertDialogDayNightTheme)
                .setTitle(null)
                .setMessage(null)
                .setView(binding.getRoot())
                .setNegativeButton(R.string.cancel_button, null)
                .setPositiveButton(R.string.ok_button, null)
                .create();
        dialog.setOnShowListener(this::setButtonListeners);
        // Keeps inputValid and the OK button's enabled state in step with the field; input made
        // only of whitespace counts as empty.
        new EditTextValidator<String>(binding.unlockPwd) {
            @Override
            protected void onValidated(boolean pass) {
                inputValid = pass;
                try {
                    ((androidx.appcompat.app.AlertDialog) getDialog())
                            .getButton(DialogInterface.BUTTON_POSITIVE)
                            .setEnabled(inputValid);
                } catch (Exception e) {
                    LOG.error("Exception:\n", e);
                }
            }

            @Override
            protected boolean validate(String s) {
                return s.trim().length() > 0;
            }
        };
        binding.unlockPwd.setOnKeyListener(this::onEnterKey);
        return dialog;
    }

    @Override
    public void onChanged(UserAccount user) {
        // Trimmed the same way as in validation, so surrounding spaces are never part of the
        // hashed password.
        final String inputPwd = binding.unlockPwd.getText().toString().trim();
        try {
            // Hex digests are compared ignoring case, and a null user counts as a wrong password.
            // An exception here is only logged and leaves the field and button locked with the
            // progress dialog still shown.
            final String shaPwd = HashUtils.hexDigest(inputPwd.getBytes());
            if (user == null) {
                showPasswordIncorrect();
            } else {
                if (shaPwd.equalsIgnoreCase(user.getShaPassword())) {
                    onUnlockSuccess();
                } else {
                    showPasswordIncorrect();
                }
            }
        } catch (Exception e) {
            LOG.error("Exception e:\n", e);
        }
    }

    public void setUnlockListener(UnlockResultListener unlockListener) {
        this.unlockListener = unlockListener;
    }
}
