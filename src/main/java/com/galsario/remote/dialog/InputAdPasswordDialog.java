/*
 * A full-screen dialog that asks twice for a new password for a server's account and hands the
 * password to a listener. The apply button is enabled only while both trimmed fields match and are
 * non-empty. newInstance stores an InputAdPasswordArgs in the fragment's Bundle, onCreateView
 * reads it back, and setupView wires the views from it. The listener and delegate are plain fields
 * filled by setters and are not kept in the Bundle, so a fragment rebuilt by the system has
 * neither until they are set again. Apply and back remove the fragment through a transaction, and
 * cancel calls dismiss.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.PasswordAdDialogBinding;

import com.galsario.remote.RemoteActionListener;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.connector.mvvm.delegate.ConnectorCallbacks;
import com.galsario.remote.utils.StringUtils;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputAdPasswordDialog extends DialogFragment {
    public static final String TAG = "InputADPasswordDialog";

    private static final Logger LOG = LoggerFactory.getLogger("ST-View");
    private RemoteActionListener listener;
    private ConnectorCallbacks delegate;
    /**
     * Read from the arguments in onCreateView. setupView and the click handlers dereference it, so
     * the dialog must be created through newInstance.
     */
    private InputAdPasswordArgs args;
    private PasswordAdDialogBinding binding;

    /**
     * The args are stored under their class's canonical name, the same key fromBundle reads, so
     * both sides must keep using that key.
     */
    public static DialogFragment newInstance(@NonNull InputAdPasswordArgs args) {
        InputAdPasswordDialog dialog = new InputAdPasswordDialog();
        Bundle bundle = new Bundle();
        args.toBundle(bundle);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Sets one of three UI states from the trimmed fields. With "abc" and "abc " the passwords
     * match, the warning is hidden and apply is enabled. With "abc" and "abd" the mismatch warning
     * shows and apply is disabled. With "abc" and "" the warning is hidden and apply is still
     * disabled.
     */
    private void validatePasswords() {
        String pwd = binding.pwdEdit.getText().toString().trim();
        String confirmPwd = binding.pwdConfirmEdit.getText().toString().trim();

        if (!StringUtils.isEmpty(pwd) && pwd.equals(confirmPwd)) {
            binding.warningMsg.setText("");
            binding.warningMsg.setVisibility(View.GONE);
            binding.apply.setEnabled(true);
        } else if (!StringUtils.isEmpty(pwd) && !StringUtils.isEmpty(confirmPwd) && !pwd.equals(confirmPwd)) {
            binding.warningMsg.setText(R.string.ad_password_not_match);
            binding.warningMsg.setVisibility(View.VISIBLE);
            binding.apply.setEnabled(false);
        } else {
            // This branch also clears any server message that setupView put into warningMsg, so
            // that message disappears on the first edit that reaches here or the match branch.
            binding.warningMsg.setText("");
            binding.warningMsg.setVisibility(View.GONE);
            binding.apply.setEnabled(false);
        }
    }

    private void onSubmitClick(View view) {
        // Hides the keyboard using the dialog window's token before the fragment is removed.
        InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 0);
        // Trimmed in the same way as in validatePasswords, so the value sent is the one that was
        // validated.
        String newPwd = binding.pwdEdit.getText().toString().trim();
        if (listener != null && args != null) {
            // The request carries the account, the current OS password, the new password and the
            // message id. Without a listener or args, nothing is sent, but the dialog still
            // closes.
            RemoteActionListener.PasswordChange action = new RemoteActionListener.PasswordChange(args.serverBean.getMacOsAcct(), args.serverBean.getOsPassword(), newPwd, args.messageId);
            listener.onChangePassword(action);
        }
        try {
            // Any exception is logged rather than rethrown. That covers a null activity and a
            // commit made after the state was saved.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(this)
                    .commit();
        } catch (Exception e) {
            LOG.error("dismiss dialog exception:\n", e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before setupView, which reads args for the description, the prefill and the
        // styling.
        Bundle bundle = getArguments();
        if (bundle != null) {
            args = InputAdPasswordArgs.fromBundle(bundle);
        }

        binding = PasswordAdDialogBinding.inflate(getLayoutInflater(), null, false);

        // DialogFragment creates the dialog before it inflates the view, so getDialog() is
        // available here.
        setupView(getDialog());
        return binding.getRoot();
    }

    public void setupView(Dialog dialog) {
        LOG.trace("");
        binding.warningMsg.setVisibility(View.GONE);
        binding.desc.setText(getString(R.string.ad_password_desc, args.serverBean.getMacOsAcct()));

        // Back presses and outside touches do nothing, so the dialog closes only through the
        // apply, cancel and back buttons.
        dialog.setCancelable(false);

        //if ossc had set password before
        if (!StringUtils.isEmpty(args.serverBean.getMacOsNewPwd())) {
            // These fields are filled before the watchers are attached, so validatePasswords does
            // not run on the prefilled values until the user edits either field.
            binding.pwdEdit.setText(args.serverBean.getMacOsNewPwd());
            binding.pwdConfirmEdit.setText(args.serverBean.getMacOsNewPwd());
        }

        // Both fields re-run the same validation after every edit, so the match state is always
        // computed from both current values.
        binding.pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validatePasswords();
            }
        });

        binding.pwdConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validatePasswords();
            }
        });

        binding.apply.setOnClickListener(this::onSubmitClick);

        // Cancel tells the listener to stop before closing. With no listener, the dialog just
        // closes.
        binding.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStop();
                }
                dismiss();
            }
        });

        // Style the dialog after the platform of the server
        switch (args.serverBean.macServerType) {
            // Types 0, 1 and 6 share one look. A value matching no case leaves the icon, window
            // background and button as the layout defines them.
            case 0:
            case 1:
            case 6:
                binding.icon.setBackgroundResource(R.drawable.ic_device_ios);
                dialog.getWindow().setBackgroundDrawableResource(R.color.osc_ios_bac);
                binding.apply.setBackgroundResource(R.drawable.mac_osc_login_bg);
                break;

            case 2:
                binding.icon.setBackgroundResource(R.drawable.ic_device_android);
                dialog.getWindow().setBackgroundDrawableResource(R.color.osc_android_bac);
                binding.apply.setBackgroundResource(R.drawable.android_osc_login_bg);
                break;
            case 3:
                binding.icon.setBackgroundResource(R.drawable.ic_device_apple);
                dialog.getWindow().setBackgroundDrawableResource(R.color.osc_mac_bac);
                binding.apply.setBackgroundResource(R.drawable.mac_osc_login_bg);
                break;
            case 5:
                binding.icon.setBackgroundResource(R.drawable.ic_device_windows);
                dialog.getWindow().setBackgroundDrawableResource(R.color.osc_windows_bac);
                binding.apply.setBackgroundResource(R.drawable.win_osc_login_bg);
                break;
            case 4:
                binding.icon.setBackgroundResource(R.drawable.ic_device_linux);
                dialog.getWindow().setBackgroundDrawableResource(R.color.osc_linux_bac);
                binding.apply.setBackgroundResource(R.drawable.linux_osc_login_bg);
                break;
        }

        // A non-empty message from the args reuses the warning view. It stays visible until an
        // edit causes validatePasswords to hide it.
        if (!StringUtils.isEmpty(args.message)) {
            binding.warningMsg.setText(args.message);
            binding.warningMsg.setVisibility(View.VISIBLE);
        }

        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks the delegate to reopen the input dialog with the same message id and
                // server, then removes this one. Without a delegate, the dialog only closes.
                if (delegate != null) {
                    delegate.showInputDialog(args.messageId, args.serverBean, 0, 0);
                }
                try {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .remove(InputAdPasswordDialog.this)
                            .commit();
                } catch (Exception e) {
                    LOG.error("dismiss dialog exception:\n", e);
                }
            }
        });
    }

    /**
     * Not persisted, so the back button cannot reopen the input dialog after the fragment is
     * recreated unless this is called again.
     */
    public void setDelegate(ConnectorCallbacks delegate) {
        this.delegate = delegate;
    }

    public void setListener(RemoteActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Fullscreen);
    }

    public static class InputAdPasswordArgs implements Serializable {
        private final ServerBean serverBean;
        private final long messageId;
        private final String message;

        public static InputAdPasswordArgs fromBundle(@NonNull Bundle bundle) {
            // Returns null when the Bundle has no entry under this key.
            return (InputAdPasswordArgs) bundle.getSerializable(InputAdPasswordArgs.class.getCanonicalName());
        }

        public void toBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(InputAdPasswordArgs.class.getCanonicalName(), this);
        }

        /**
         * No field is validated here, so a missing serverBean only fails later, when setupView
         * dereferences it.
         */
        private InputAdPasswordArgs(@NonNull Builder b) {
            serverBean = b.serverBean;
            messageId = b.messageId;
            message = b.message;
        }

        /**
         * Unset values default to messageId 0, a null message and a null serverBean.
         */
        public static class Builder {
            private ServerBean serverBean;
            private long messageId;
            private String message;

            public InputAdPasswordArgs build() {
                return new InputAdPasswordArgs(this);
            }

            public Builder messageId(long messageId) {
                this.messageId = messageId;
                return this;
            }

            public Builder message(String message) {
                this.message = message;
                return this;
            }

            public Builder serverBean(ServerBean serverBean) {
                this.serverBean = serverBean;
                return this;
            }
        }
    }
}
