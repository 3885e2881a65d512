/*
 * Collects remote-login credentials in a full-screen dialog and hands them to a
 * RemoteActionListener. Callers build an Args, pass it to newInstance, and show the fragment.
 * onCreateView reads Args back, inflates the binding and calls setupDialog. setupDialog wires the
 * fields, keys, popup and vault view model, then picks one ViewState through ViewHelper: RDP, VNC
 * or default, chosen by the server's device type. That ViewState fills the layout and decides when
 * the login button is enabled. The vault icon loads stored items through VaultViewModel, shows
 * progress, tip and vault child dialogs in the parent FragmentManager, and copies a picked item
 * back into the fields.
 */
package com.galsario.remote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.OscDomainLayoutBinding;
import app.ui.binding.PasswordOscDialogBinding;

import com.galsario.remote.RemoteActionListener;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.Resource;
import com.galsario.remote.SessionSupplier;
import com.galsario.remote.adapters.RecyclerViewAdapters.DomainAdapter;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.vault.AesDecryptor;
import com.galsario.remote.vault.VaultItem;
import com.galsario.remote.vault.VaultViewModel;
import com.galsario.remote.vault.VaultViewModelFactory;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Must be created through newInstance, because setupDialog and ViewHelper read args without a null
 * check. The listener travels separately through setListener.
 */
public class InputOscDialog extends DialogFragment {
    public static final String TAG = "InputOscDialog";
    /**
     * Values for Args.errorType, matched in ViewState.applyLayout. The Builder's unset default is
     * 0, which matches none of them, so it falls to the default branch and hides the warning, the
     * same as ID_NONE.
     */
    public final static int ID_NONE = -1;
    public final static int ERR_INVALID_PASSWORD = 1;
    public final static int ERR_ADMIN_PASSWORD = 2;
    public final static int ADMIN_TITLE = 3;
    public final static int ERR_ELEVATE_ADMIN = 4;
    public final static int ERR_ELEVATE_DISPLAY_NAME = 5;
    public final static int ERR_NULL_PASSWORD = 6;
    public final static int ERR_OTHER = 7;
    public final static int ERR_ACCOUNT_LOCKED = 8;

    private static final Logger log = LoggerFactory.getLogger("ST-View");

    /**
     * Stores args in a new Bundle under Args' canonical class name. onCreateView reads them back
     * with Args.fromBundle.
     */
    public static DialogFragment newInstance(@NonNull Args args) {
        // Only Args goes into the arguments Bundle. A fragment the framework recreates gets its
        // Args back but not the listener, so onSubmit and the cancel button then skip their
        // callbacks.
        final DialogFragment fragment = new InputOscDialog();
        Bundle bundle = new Bundle();
        args.toBundle(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Receives the ConnectionInfo on submit and onStop on cancel. Each use checks it for null, so
     * an unset listener just drops the result.
     */
    private RemoteActionListener listener;
    private VaultViewModel viewModel;
    private SessionSupplier sessionSupplier;
    private PasswordOscDialogBinding binding;
    private PopupWindow domainPopup;
    /**
     * Created at the start of setupDialog. It must exist before setViewState, because
     * ViewHelper.isDomainSaved reads it while applyLayout runs.
     */
    private DomainStore domainStore;
    /**
     * Server addresses taken from args.serverBean once in onCreateView. This is null when there is
     * no serverBean, and both fillCredential and the popup check for that.
     */
    private List<String> domains;
    private Args args;
    private ViewHelper helper;
    /**
     * Stays null until setupDialog's last step. Text watchers that fire earlier reach
     * updateSubmitState, which skips the call while it is null.
     */
    private ViewState viewState;

    /**
     * Serialized whole into the arguments Bundle, so every field, serverBean included, has to
     * survive Java serialization when the fragment state is saved.
     */
    public static class Args implements Serializable {
        private final String title;
        @StringRes
        private final int titleResId;
        private final String message;
        @StringRes
        private final int messageResId;
        private final String positiveButton;
        @StringRes
        private final int positiveButtonResId;
        private final String negativeButton;
        @StringRes
        private final int negativeButtonResId;
        private final boolean cancelable;
        private final ServerBean serverBean;
        private final long serverId;
        private final int errorType;
        private final boolean hideSaveOption;
        private final boolean showDomain;
        private final int adminLevel;
        private final boolean showVaultIcon;

        /**
         * Returns null when the Bundle has no entry under the canonical class name. onCreateView
         * then leaves args null.
         */
        public static Args fromBundle(@NonNull Bundle bundle) {
            return (Args) bundle.getSerializable(Args.class.getCanonicalName());
        }

        public void toBundle(@NonNull Bundle bundle) {
            bundle.putSerializable(Args.class.getCanonicalName(), this);
        }

        /**
         * Only Builder.build calls this constructor, so every Args is a snapshot of one Builder's
         * fields at build time.
         */
        private Args(Builder builder) {
            this.title = builder.title;
            this.titleResId = builder.titleResId;
            this.message = builder.message;
            this.messageResId = builder.messageResId;
            this.positiveButton = builder.positiveButton;
            this.positiveButtonResId = builder.positiveButtonResId;
            this.negativeButton = builder.negativeButton;
            this.negativeButtonResId = builder.negativeButtonResId;
            this.cancelable = builder.cancelable;
            this.serverBean = builder.serverBean;
            this.serverId = builder.serverId;
            this.errorType = builder.errorType;
            this.hideSaveOption = builder.hideSaveOption;
            this.showDomain = builder.showDomain;
            this.adminLevel = builder.adminLevel;
            this.showVaultIcon = builder.showVaultIcon;
        }

        public static class Builder {
            private String title;
            @StringRes
            private int titleResId;

            private String message;
            @StringRes
            private int messageResId;

            private String positiveButton;
            @StringRes
            private int positiveButtonResId;

            private String negativeButton;
            @StringRes
            private int negativeButtonResId;

            private boolean cancelable;
            private ServerBean serverBean;
            private long serverId;
            /**
             * Left at 0 unless set. 0 is none of the InputOscDialog error constants.
             */
            private int errorType;

            private boolean hideSaveOption;
            private boolean showDomain;
            private boolean showVaultIcon;

            /**
             * ViewState code treats level 4 as "only admin" for device types 5 and 3. Every other
             * value adds nothing to the title.
             */
            private int adminLevel = 0;

            public Builder() {
            }

            public Builder setPositiveButtonResId(@StringRes int buttonResId) {
                this.positiveButtonResId = buttonResId;
                return this;
            }

            public Builder setPositiveButton(String positiveButton) {
                this.positiveButton = positiveButton;
                return this;
            }


            public Builder setShowVaultIcon(boolean showIcon) {
                this.showVaultIcon = showIcon;
                return this;
            }

            public Builder setServerBean(ServerBean serverBean) {
                this.serverBean = serverBean;
                return this;
            }

            public Builder setAdminLevel(int adminLevel) {
                this.adminLevel = adminLevel;
                return this;
            }

            public Builder setTitleResId(@StringRes int titleResId) {
                this.titleResId = titleResId;
                return this;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Args build() {
                return new Args(this);
            }

            public Builder setServerId(long serverId) {
                this.serverId = serverId;
                return this;
            }

            public Builder setCancelable(boolean cancelable) {
                this.cancelable = cancelable;
                return this;
            }

            public Builder setHideSaveOption(boolean hideSaveOption) {
                this.hideSaveOption = hideSaveOption;
                return this;
            }

            public Builder setErrorType(int errorType) {
                this.errorType = errorType;
                return this;
            }


            public Builder setMessageResId(@StringRes int messageResId) {
                this.messageResId = messageResId;
                return this;
            }

            public Builder setMessage(String message) {
                this.message = message;
                return this;
            }

            public Builder setNegativeButtonResId(@StringRes int negativeButtonResId) {
                this.negativeButtonResId = negativeButtonResId;
                return this;
            }

            public Builder setNegativeButton(String negativeButton) {
                this.negativeButton = negativeButton;
                return this;
            }

            public Builder setShowDomain(boolean show) {
                showDomain = show;
                return this;
            }
        }
    }

    /**
     * Finds the progress dialog by the same tag that showProgress uses. It dismisses it and also
     * removes it in a separate transaction, allowing state loss in both steps, so the call still
     * works after the host has saved its state.
     */
    private void dismissProgressDialog() {
        final FragmentManager fm = getParentFragmentManager();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("ProgressDialogFragment");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            fm.beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    /**
     * Hides the keyboard, reads the fields into a ConnectionInfo for the listener, then removes
     * this fragment through the activity's FragmentManager. Any exception from that removal is
     * logged, not thrown.
     */
    private void onSubmit(View view) {
        ((InputMethodManager) getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 0);

        // The address stays null when remoteIpText is not shown, as in the default state. It stays
        // null in the RDP and VNC states too when showDomain is false.
        String domain = null;
        if (binding.remoteIpText.isShown()) {
            domain = binding.remoteIpText.getText().toString().trim();
        }
        // getPassword reads userText, trimmed, and getUsername reads passwordText untrimmed. They
        // go into ConnectionInfo in that order: password, then username.
        String password = getPassword();
        String username = getUsername();

        // An unchecked domain switch sends an empty string, not null, even if domainText holds
        // text.
        String account = binding.domainSwitch.isChecked() ? binding.domainText.getText().toString().trim() : "";
        // A null saveAccount means the save switch was hidden. Args.hideSaveOption hides it in
        // applyLayout, and the listener then gets null instead of false.
        Boolean saveAccount = null;
        if (binding.saveSwitch.getVisibility() == View.VISIBLE) {
            saveAccount = binding.saveSwitch.isChecked();
        }


        // The callback needs both a listener and args, since args supplies serverId. The dialog is
        // removed either way.
        if (null != listener && null != args) {
            RemoteActionListener.ConnectionInfo data = new RemoteActionListener.ConnectionInfo(domain, password, username, account, args.serverId, saveAccount);
            listener.onConnectionInfoSaved(data);
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } catch (Exception e) {
            log.error("dismiss dialog exception:\n", e);
        }
    }

    public void setListener(RemoteActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Fullscreen);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                   @Nullable Bundle savedInstanceState) {
        // With no arguments Bundle, this.args stays null, and setupDialog will fail at its first
        // args read.
        final Bundle args = getArguments();
        if (args != null) {
            this.args = Args.fromBundle(args);
        }
        // The binding is inflated without a parent. Its root is returned as this fragment's view.
        binding = PasswordOscDialogBinding.inflate(getLayoutInflater(), null, false);

        helper = new ViewHelper(binding);
        // Needs args to be set, because ViewHelper.getDomains reads args.serverBean.
        domains = helper.getDomains();
        // setupDialog needs the Dialog to be non-null. It sets an OnShowListener on it, and the
        // ViewStates set its window background.
        setupDialog(getDialog());
        return binding.getRoot();
    }

    /**
     * Remembers whether the user last turned the domain switch on. The ViewStates read it so the
     * domain row can open checked even when the server has no account.
     */
    private interface DomainStore {
        void setDomainShown(boolean show);

        boolean isDomainShown();
    }

    /**
     * Keeps the flag in the application's shared preferences, so every instance of this dialog
     * shares it. An unset key reads as false.
     */
    private static class PrefsDomainStore implements DomainStore {
        private final static String KEY_SHOWN_DOMAIN = "SP_KEY_SHOWN_DOMAIN";
        private final AppPreferences2 preferences;

        public PrefsDomainStore(Context context) {
            preferences = ((RemoteApp) context.getApplicationContext()).getAppPrefs();
        }

        @Override
        public void setDomainShown(boolean shown) {
            preferences.getPreferences().edit().putBoolean(KEY_SHOWN_DOMAIN, shown).apply();
        }

        @Override
        public boolean isDomainShown() {
            return preferences.getPreferences().getBoolean(KEY_SHOWN_DOMAIN, false);
        }
    }

    /**
     * Returns passwordText untrimmed. This matches ViewHelper.getUsername.
     */
    private String getUsername() {
        return binding.passwordText.getText().toString();
    }

    /**
     * Returns userText trimmed. This matches ViewHelper.getPassword, so a value of only spaces
     * counts as empty.
     */
    private String getPassword() {
        return binding.userText.getText().toString().trim();
    }

    /**
     * Every text watcher and the dialog's show event call this. It is a no-op until setViewState
     * has installed a state.
     */
    private void updateSubmitState() {
        if (viewState != null) {
            viewState.updateSubmitState();
        }
    }

    /**
     * Starts the vault load for the current session. The result comes back asynchronously through
     * viewModel.result to onVaultStateChanged.
     */
    private void openVault(View v) {
        viewModel.loadItems(sessionSupplier.get());
    }

    /**
     * Used for remoteIpText. Enter on key-up moves focus to userText and consumes the event, so
     * key-down and other keys pass through.
     */
    private boolean onPasswordKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            binding.userText.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Handles the three vault states in order. LOADING shows one progress dialog. SUCCESS or ERROR
     * first removes that dialog, then opens the vault picker or a tip with the resource message. A
     * null resource is ignored.
     */
    private void onVaultStateChanged(Resource<List<VaultItem>> resource) {
        if (resource == null) {
            return;
        }
        switch (resource.status) {
            case LOADING:
                showProgress(getString(R.string.execute_on_progress));
                break;
            case SUCCESS:
                dismissProgressDialog();
                showVaultDialog(resource.data);
                break;
            case ERROR:
                dismissProgressDialog();
                showTip(getString(R.string.error_tip_dialog), resource.message);
                break;
        }
    }

    /**
     * Called by VaultDialog with the chosen item. It copies the username into userText and the
     * password into passwordText. The text watchers then update the submit state.
     */
    private void fillCredential(VaultItem item) {
        binding.userText.setText(item.getUsername());
        binding.passwordText.setText(item.getPassword());
        // The item's domain is applied only if it is one of the server addresses. When it is,
        // domainLayout is made visible but domainSwitch is left as it is. For example, with
        // addresses ["a","b"], "b" is filled in and "c" is ignored.
        if (null != domains && !TextUtils.isEmpty(item.getOsDomain())) {
            if (domains.contains(item.getOsDomain())) {
                binding.domainLayout.setVisibility(View.VISIBLE);
                binding.domainText.setText(item.getOsDomain());
            }
        }
    }

    private final static String TIP_DIALOG_TAG = "tip_dialog";

    /**
     * Shows at most one tip at a time under TIP_DIALOG_TAG. A second call while one exists only
     * logs a warning.
     */
    private void showTip(String title, String message) {
        MessageDialogFragment fragment = (MessageDialogFragment) getParentFragmentManager().findFragmentByTag(TIP_DIALOG_TAG);
        if (fragment != null) {
            log.warn("dialog has show");
            return;
        }
        new MessageDialogFragment.Builder()
                .setCancelable(true)
                .setTitle(title).setMessage(message).build().show(getParentFragmentManager(), TIP_DIALOG_TAG);
    }

    /**
     * Does nothing if a progress dialog already exists under the tag.
     */
    private void showProgress(String title) {
        final FragmentManager fm = getParentFragmentManager();
        if ((DialogFragment) fm.findFragmentByTag("ProgressDialogFragment") != null) {
            return;
        }
        DialogFragment dialog = ProgressDialogFragment.newInstance(title);
        try {
            dialog.show(fm, "ProgressDialogFragment");
            // Runs the show transaction at once, so a lookup right after this call finds the
            // fragment. Without it, a quick second LOADING could add a duplicate, or
            // dismissProgressDialog could miss it.
            fm.executePendingTransactions();
        } catch (Exception e) {
            log.warn("Exception:\n", e);
        }
    }

    /**
     * Opens the vault picker only if none is showing already. A repeated SUCCESS does not stack
     * pickers.
     */
    private void showVaultDialog(List<VaultItem> items) {
        final FragmentManager fm = getParentFragmentManager();
        if ((VaultDialog) fm.findFragmentByTag("GalsarioVaultDialog") != null) {
            return;
        }
        VaultDialog dialog = VaultDialog.newInstance(items);
        // The picker reports the chosen VaultItem to fillCredential.
        dialog.setListener(this::fillCredential);
        dialog.show(fm, "GalsarioVaultDialog");
    }


    /**
     * Installs the state, lets it lay out the view, then enables or disables the login button. The
     * text set during applyLayout fired the watchers while viewState was still the old value, so
     * this last step is what sets the button for the new layout.
     */
    private void setViewState(ViewState state) {
        log.trace("");
        viewState = state;
        if (viewState != null) {
            viewState.applyLayout();
            viewState.updateSubmitState();
        }
    }

    /**
     * Builds the popup on the first call only, from the list passed then, and reuses it
     * afterwards. Each later call toggles it: a showing popup is dismissed, a hidden one is shown
     * under domainText.
     */
    private void showDomainPopup(List<String> domains) {
        if (domainPopup == null) {
            OscDomainLayoutBinding domainBinding = OscDomainLayoutBinding.inflate(getLayoutInflater(), null, false);
            domainPopup = new PopupWindow(domainBinding.getRoot(),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            domainPopup.setOutsideTouchable(true);
            // A null or empty list shows the no-content text instead of the list.
            if (null == domains || domains.size() == 0) {
                domainBinding.noContentText.setVisibility(View.VISIBLE);
                domainBinding.recyclerView.setVisibility(View.GONE);
            } else {
                domainBinding.noContentText.setVisibility(View.GONE);
                domainBinding.recyclerView.setVisibility(View.VISIBLE);
                domainBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                final DomainAdapter adapter = new DomainAdapter(domains, getContext(), new DomainAdapter.OnDomainClickListener() {
                    @Override
                    public void onDomainClick(String domain) {
                        // Picking an address writes it to domainText, which fires the text
                        // watcher, and closes the popup.
                        binding.domainText.setText(domain);
                        domainPopup.dismiss();
                    }
                });
                domainBinding.recyclerView.setAdapter(adapter);
            }
        }

        if (domainPopup.isShowing()) {
            domainPopup.dismiss();
        } else {
            // The width is set again before every show, so the popup always matches domainText's
            // current width.
            domainPopup.setWidth(binding.domainText.getWidth());
            domainPopup.showAsDropDown(binding.domainText);
        }
    }

    /**
     * Wires all listeners and the vault view model, then installs the ViewState last. It must run
     * after binding, helper and args are set, as onCreateView does.
     */
    public void setupDialog(final Dialog dialog) {
        log.trace("");
        // Created first, because the domain switch listener and the ViewState chosen at the end
        // both read it.
        domainStore = new PrefsDomainStore(getContext());
        binding.domainLayout.setVisibility(View.GONE);
        binding.warningMessage.setVisibility(View.GONE);
        binding.saveSwitch.setChecked(false);
        binding.saveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = !binding.saveSwitch.isChecked();
                binding.saveSwitch.setChecked(isChecked);
            }
        });
        // Flips the switch from the state read at click time, shows or hides the domain row to
        // match, and stores the choice in domainStore for later dialogs.
        binding.domainSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = !binding.domainSwitch.isChecked();
                binding.domainSwitch.setChecked(isChecked);
                binding.domainLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                domainStore.setDomainShown(isChecked);
            }
        });

        // One watcher serves all four fields. Any edit in any of them re-evaluates the login
        // button through the current ViewState.
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };
        binding.userText.addTextChangedListener(watcher);
        binding.domainText.addTextChangedListener(watcher);
        binding.remoteIpText.addTextChangedListener(watcher);
        binding.passwordText.addTextChangedListener(watcher);

        // The vault icon is the end icon of userLayout. It is offered only when the caller asked
        // for it.
        if (args.showVaultIcon) {
            binding.userLayout.setEndIconVisible(true);
            binding.userLayout.setEndIconOnClickListener(this::openVault);
        } else {
            binding.userLayout.setEndIconVisible(false);
        }

        binding.remoteIpText.setOnKeyListener(this::onPasswordKey);
        // On Enter key-up it goes to the domain field if that row is visible. Otherwise it submits
        // when userText is non-empty, or refocuses userText when it is empty. The submit path
        // returns false, so the event is not consumed.
        binding.passwordText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (binding.domainLayout.isShown()) {
                        binding.domainText.requestFocus();
                        return true;
                    } else if (!TextUtils.isEmpty(getPassword())) {
                        binding.loginButton.performClick();
                    } else {
                        binding.userText.requestFocus();
                        return true;
                    }

                }
                return false;
            }
        });

        // Enter on key-up in the domain field submits when userText has text, and otherwise moves
        // focus back to userText.
        binding.domainText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (!TextUtils.isEmpty(getPassword())) {
                        binding.loginButton.performClick();
                    } else {
                        binding.userText.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        // A tap that ends on the right compound drawable of domainText toggles the address popup
        // and consumes the event. Other taps fall through to normal editing. This needs domainText
        // to have a right drawable.
        binding.domainText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The hit area starts at measuredWidth minus paddingRight minus the drawable's
                    // width. With a width of 600, padding of 20 and a drawable of 48, taps with x
                    // above 532 open the popup.
                    if (event.getX() > binding.domainText.getMeasuredWidth() - binding.domainText.getPaddingRight() - binding.domainText.getCompoundDrawables()[2].getIntrinsicWidth()) {
                        //点击了三角
                        showDomainPopup(domains);
                        return true;
                    }
                }
                return false;
            }
        });
        binding.passwordText.setTypeface(Typeface.SANS_SERIF);
        binding.passwordText.setHintTextColor(Color.GRAY);

        binding.loginButton.setOnClickListener(this::onSubmit);
        // Cancel tells the listener to stop before dismissing. A null listener just dismisses.
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStop();
                }
                dismiss();
            }
        });
        // Re-checks the button once the dialog is actually shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                updateSubmitState();
            }
        });

        // The application object supplies both the session that the vault load needs and the key
        // for the AesDecryptor.
        RemoteApp remoteApp = (RemoteApp) getContext().getApplicationContext();
        sessionSupplier = remoteApp.getDeviceInfo();
        AesDecryptor decryptor = new AesDecryptor(remoteApp.getSecurityManager().getKey(getContext()));

        // The view model is scoped to this fragment's own ViewModelStore and built with the
        // decryptor and resources. The observer uses this fragment as its lifecycle owner.
        viewModel = new ViewModelProvider(getViewModelStore(), new VaultViewModelFactory(decryptor, getResources())).get(VaultViewModel.class);
        viewModel.result.observe(this, this::onVaultStateChanged);

        // Builder's default is false, so the dialog cannot be cancelled unless a caller sets
        // cancelable.
        setCancelable(args.cancelable);
        // Runs last, so the chosen state can read domainStore and overwrite any field defaults set
        // above.
        setViewState(helper.createState());
    }

    /**
     * Gives the static ViewState classes access to the binding, args, context and dialog of this
     * fragment, and chooses which ViewState to use.
     */
    private class ViewHelper {
        public final PasswordOscDialogBinding binding;

        public ViewHelper(PasswordOscDialogBinding binding) {
            this.binding = binding;
        }

        /**
         * Device type 11 selects the RDP state and 14 the VNC state. Any other type, or no
         * serverBean, gives the default state.
         */
        public ViewState createState() {
            if (isRdpDevice()) {
                return new RdpViewState(this);
            } else if (isVncDevice()) {
                return new VncViewState(this);
            } else {
                return new DefaultViewState(this);
            }
        }

        public Context getContext2() {
            return getContext();
        }

        public Dialog getDialog() {
            return InputOscDialog.this.getDialog();
        }

        public int getErrorType() {
            return args.errorType;
        }

        /**
         * Reads remoteIpText, trimmed. RDP and VNC require this value when showDomain is set.
         */
        public final String getDomain() {
            return binding.remoteIpText.getText().toString().trim();
        }

        public final String getUsername() {
            return binding.passwordText.getText().toString();
        }

        /**
         * Each serverBean getter below falls back to an empty string, or null for getDomains, when
         * args has no serverBean. The ViewStates write these values straight into the fields.
         */
        public String getServerAccount() {
            return args.serverBean != null ? args.serverBean.getMacOsDomain() : "";
        }

        public List<String> getDomains() {
            return args.serverBean != null ? args.serverBean.getAddresses() : null;
        }

        public String getHost() {
            return args.serverBean != null ? args.serverBean.getMacName() : "";
        }

        public String getServerTitle() {
            return args.serverBean != null ? args.serverBean.getMacOsAcct() : "";
        }

        public String getServerDisplayName() {
            return args.serverBean != null ? args.serverBean.getOsPassword() : "";
        }

        /**
         * Null when there is no serverBean. DefaultViewState uses that to skip device-specific
         * styling.
         */
        public Integer getDeviceType() {
            return args.serverBean != null ? Integer.valueOf(args.serverBean.getMacServerType()) : null;
        }

        public int getAdminLevel() {
            return args.adminLevel;
        }

        public final String getPassword() {
            return binding.userText.getText().toString().trim();
        }

        /**
         * True unless hideSaveOption was set. applyLayout hides and clears the save switch only
         * when this is false.
         */
        public boolean isAccountHidden() {
            return !args.hideSaveOption;
        }

        public boolean isDomainEnabled() {
            return args.showDomain;
        }

        public boolean isRdpDevice() {
            final Integer deviceType = getDeviceType();
            return deviceType != null && 11 == deviceType;
        }

        public boolean isDomainSaved() {
            return domainStore.isDomainShown();
        }

        public boolean isVncDevice() {
            final Integer deviceType = getDeviceType();
            return deviceType != null && 14 == deviceType;
        }
    }

    /**
     * Base for the three layouts. applyLayout here handles the save switch and the error message.
     * Each subclass calls it first and then fills its own fields. updateSubmitState decides when
     * the login button is enabled.
     */
    private static abstract class ViewState {
        protected final ViewHelper helper;

        public ViewState(ViewHelper helper) {
            this.helper = helper;
        }

        /**
         * Because subclasses call this before their own setup, any setText they later make on the
         * same fields, such as passwordText or description, replaces what the error switch set
         * here.
         */
        public void applyLayout() {
            //hide account data
            if (!helper.isAccountHidden()) {
                helper.binding.saveSwitch.setVisibility(View.GONE);
                helper.binding.saveSwitch.setChecked(false);
            }

            //ADMIN_TITLE 特殊情况
            switch (helper.getErrorType()) {
                case InputOscDialog.ERR_INVALID_PASSWORD:
                    helper.binding.warningMessage.setVisibility(View.VISIBLE);
                    helper.binding.warningMessage.setText(R.string.input_osc_error);
                    helper.binding.passwordText.setText("");
                    helper.binding.passwordText.requestFocus();
                    break;
                case InputOscDialog.ERR_ACCOUNT_LOCKED:
                    helper.binding.warningMessage.setText(R.string.input_osc_account_locked);
                    helper.binding.warningMessage.setVisibility(View.VISIBLE);
                    break;
                case InputOscDialog.ERR_ADMIN_PASSWORD:
                    helper.binding.description.setText(R.string.input_osc_as_admin_title);
                    helper.binding.warningMessage.setVisibility(View.VISIBLE);
                    helper.binding.warningMessage.setText(R.string.input_osc_error);
                    helper.binding.passwordText.setText("");
                    helper.binding.passwordText.requestFocus();
                    break;
                case InputOscDialog.ADMIN_TITLE:
                    helper.binding.description.setText(R.string.input_osc_as_admin_title);
                    helper.binding.warningMessage.setVisibility(View.GONE);
                    break;
                case InputOscDialog.ERR_ELEVATE_ADMIN:
                    helper.binding.description.setText(R.string.input_osc_as_admin_title);
                    helper.binding.warningMessage.setVisibility(View.VISIBLE);
                    helper.binding.warningMessage.setText(R.string.input_osc_error_elevate_admin);
                    helper.binding.userText.requestFocus();
                    break;
                case InputOscDialog.ERR_ELEVATE_DISPLAY_NAME:
                    helper.binding.description.setText(R.string.input_osc_as_admin_title);
                    helper.binding.warningMessage.setVisibility(View.VISIBLE);
                    helper.binding.warningMessage.setText(R.string.input_osc_error_elevate_displayname);
                    helper.binding.userText.requestFocus();
                    break;
                case InputOscDialog.ERR_NULL_PASSWORD:
                    helper.binding.description.setText(R.string.input_osc_as_admin_title);
                    helper.binding.warningMessage.setVisibility(View.VISIBLE);
                    helper.binding.warningMessage.setText(R.string.input_osc_error_null_password);
                    helper.binding.passwordText.requestFocus();
                    break;
                case InputOscDialog.ID_NONE:
                default:
                    helper.binding.warningMessage.setVisibility(View.GONE);
            }
        }

        /**
         * Called after every text change and on show. Implementations must only set loginButton
         * enabled or disabled.
         */
        public abstract void updateSubmitState();
    }

    /**
     * Layout for every device type other than 11 and 14. It hides the address field, prefills the
     * credentials and domain from serverBean, and styles the dialog by device type.
     */
    private static class DefaultViewState extends ViewState {

        public DefaultViewState(ViewHelper helper) {
            super(helper);
        }

        @Override
        public void applyLayout() {
            super.applyLayout();
            helper.binding.remoteIpLayout.setVisibility(View.GONE);
            helper.binding.userLayout.setVisibility(View.VISIBLE);
            helper.binding.userText.setText(helper.getServerTitle());
            helper.binding.passwordText.setText(helper.getServerDisplayName());
            helper.binding.name.setText(helper.getHost());
            // The server's stored account wins. Failing that, the first address is used. For
            // example, an empty account with addresses ["a","b"] gives "a".
            List<String> domains = helper.getDomains();
            String account = helper.getServerAccount();
            if (domains != null && domains.size() > 0 && TextUtils.isEmpty(account)) {
                account = domains.get(0);
            }
            // The domain row starts checked when there is an account or the user last turned it
            // on. Only an empty account with the stored flag off leaves it unchecked and hidden.
            final boolean checkAccount = TextUtils.isEmpty(account) && !helper.isDomainSaved() ? false : true;
            helper.binding.domainSwitch.setChecked(checkAccount);
            helper.binding.domainLayout.setVisibility(checkAccount ? View.VISIBLE : View.GONE);
            helper.binding.domainText.setText(account);
            // With no serverBean, the prefill above is all that happens, and the default styling
            // stays.
            final Integer deviceType = helper.getDeviceType();
            if (null == deviceType) {
                return;
            }
            final int adminType = helper.getAdminLevel();
            final Resources resources = helper.getContext2().getResources();
            String userHint = "";
            String passHint = "";
            String title = "";
            // Each known type sets the window colour, icon, title, login background and hints. An
            // unlisted type leaves them as inflated. Types 4, 2, 0, 1 and 6 ignore adminType.
            switch (deviceType) {
                case 5:
                    title = String.format(resources.getString(R.string.input_osc_title), resources.getString(R.string.device_type_win));
                    helper.getDialog().getWindow().setBackgroundDrawableResource(R.color.osc_windows_bac);
                    helper.binding.icon.setBackgroundResource(R.drawable.ic_device_windows);
                    helper.binding.description.setText(title);
                    helper.binding.loginButton.setBackgroundResource(R.drawable.win_osc_login_bg);
                    // With admin level 4, the "only admin" text is appended to the title, for
                    // example "<title> <only-admin>", and set again on description.
                    if (4 == adminType) {
                        title += " " + resources.getString(R.string.input_osc_title_only_admin);
                        helper.binding.description.setText(title);
                    }
                    userHint = String.format(resources.getString(R.string.input_osc_user_hint), resources.getString(R.string.device_type_win));
                    passHint = String.format(resources.getString(R.string.input_osc_pwd_hint), resources.getString(R.string.device_type_win));
                    helper.binding.passwordLayout.setHint(passHint);
                    helper.binding.userLayout.setHint(userHint);
                    break;
                case 3:
                    title = String.format(resources.getString(R.string.input_osc_title), resources.getString(R.string.device_type_mac));
                    helper.getDialog().getWindow().setBackgroundDrawableResource(R.color.osc_mac_bac);
                    helper.binding.icon.setBackgroundResource(R.drawable.ic_device_apple);
                    helper.binding.description.setText(title);
                    helper.binding.loginButton.setBackgroundResource(R.drawable.mac_osc_login_bg);
                    if (4 == adminType) {
                        title += " " + resources.getString(R.string.input_osc_title_only_admin);
                        helper.binding.description.setText(title);
                    }
                    userHint = String.format(resources.getString(R.string.input_osc_user_hint), resources.getString(R.string.device_type_mac));
                    passHint = String.format(resources.getString(R.string.input_osc_pwd_hint), resources.getString(R.string.device_type_mac));
                    helper.binding.passwordLayout.setHint(passHint);
                    helper.binding.userLayout.setHint(userHint);
                    break;
                case 4:
                    title = String.format(resources.getString(R.string.input_osc_title), resources.getString(R.string.device_type_linux));
                    helper.getDialog().getWindow().setBackgroundDrawableResource(R.color.osc_linux_bac);
                    helper.binding.icon.setBackgroundResource(R.drawable.ic_device_linux);
                    helper.binding.description.setText(title);
                    helper.binding.loginButton.setBackgroundResource(R.drawable.linux_osc_login_bg);
                    userHint = String.format(resources.getString(R.string.input_osc_user_hint), resources.getString(R.string.device_type_linux));
                    passHint = String.format(resources.getString(R.string.input_osc_pwd_hint), resources.getString(R.string.device_type_linux));
                    helper.binding.passwordLayout.setHint(passHint);
                    helper.binding.userLayout.setHint(userHint);
                    break;
                case 2:
                    title = String.format(resources.getString(R.string.input_osc_title), "");
                    helper.getDialog().getWindow().setBackgroundDrawableResource(R.color.osc_android_bac);
                    helper.binding.icon.setBackgroundResource(R.drawable.ic_device_android);
                    helper.binding.description.setText(title);
                    helper.binding.loginButton.setBackgroundResource(R.drawable.android_osc_login_bg);
                    userHint = String.format(resources.getString(R.string.input_osc_user_hint), "");
                    passHint = String.format(resources.getString(R.string.input_osc_pwd_hint), "");
                    helper.binding.passwordLayout.setHint(passHint);
                    helper.binding.userLayout.setHint(userHint);
                    break;
                case 0:
                case 1:
                case 6:
                    title = String.format(resources.getString(R.string.input_osc_title), "");
                    helper.getDialog().getWindow().setBackgroundDrawableResource(R.color.osc_ios_bac);
                    helper.binding.icon.setBackgroundResource(R.drawable.ic_device_ios);
                    helper.binding.description.setText(title);
                    helper.binding.loginButton.setBackgroundResource(R.drawable.mac_osc_login_bg);
                    userHint = String.format(resources.getString(R.string.input_osc_user_hint), "");
                    passHint = String.format(resources.getString(R.string.input_osc_pwd_hint), "");
                    helper.binding.passwordLayout.setHint(passHint);
                    helper.binding.userLayout.setHint(userHint);
                    break;
            }
        }

        /**
         * Enabled only when userText, trimmed, is non-empty. The default state shows no address
         * field, so nothing else is checked.
         */
        @Override
        public void updateSubmitState() {
            String domain = helper.getPassword();
            String account = helper.getUsername();
            boolean enabled = !TextUtils.isEmpty(domain);
            helper.binding.loginButton.setEnabled(enabled);
        }

    }

    /**
     * Layout for device type 11. It fills the same fields as the default state, shows the address
     * field only when showDomain is set, and always uses the RDP styling.
     */
    private static class RdpViewState extends ViewState {

        public RdpViewState(ViewHelper helper) {
            super(helper);
        }

        @Override
        public void applyLayout() {
            super.applyLayout();
            // The address field appears only with showDomain. updateSubmitState then also requires
            // it to be filled.
            helper.binding.remoteIpLayout.setVisibility(helper.isDomainEnabled() ? View.VISIBLE : View.GONE);
            helper.binding.userLayout.setVisibility(View.VISIBLE);
            helper.binding.userText.setText(helper.getServerTitle());
            helper.binding.passwordText.setText(helper.getServerDisplayName());
            helper.binding.name.setText(helper.getHost());
            List<String> domains = helper.getDomains();
            String account = helper.getServerAccount();
            if (domains != null && domains.size() > 0 && TextUtils.isEmpty(account)) {
                account = domains.get(0);
            }
            // Same rule as the default state: the row is checked unless the account is empty and
            // the stored flag is off.
            final boolean checkAccount = TextUtils.isEmpty(account) && !helper.isDomainSaved() ? false : true;
            helper.binding.domainSwitch.setChecked(checkAccount);
            helper.binding.domainLayout.setVisibility(checkAccount ? View.VISIBLE : View.GONE);
            helper.binding.domainText.setText(account);
            String userHint;
            String passHint;
            String title;
            final Resources resources = helper.getContext2().getResources();
            title = String.format(resources.getString(R.string.input_osc_title), "");
            helper.getDialog().getWindow().setBackgroundDrawableResource(R.color.osc_windows_rdp);
            helper.binding.icon.setBackgroundResource(R.drawable.ic_device_rdp);
            helper.binding.description.setText(title);
            userHint = String.format(resources.getString(R.string.input_osc_user_hint), "");
            passHint = String.format(resources.getString(R.string.input_osc_pwd_hint), "");
            helper.binding.passwordLayout.setHint(passHint);
            helper.binding.userLayout.setHint(userHint);
            helper.binding.loginButton.setBackgroundResource(R.drawable.rdp_osc_login_bg);
        }


        /**
         * Needs userText, trimmed, to be non-empty. With showDomain it also needs remoteIpText:
         * for example, userText "x" and an empty remoteIpText leave the button disabled.
         */
        @Override
        public void updateSubmitState() {
            String domain = helper.getPassword();
            String account = helper.getUsername();
            boolean enabled = !TextUtils.isEmpty(domain);
            if (helper.isDomainEnabled()) {
                String domainFiller = helper.getDomain();
                enabled = enabled ? !TextUtils.isEmpty(domainFiller) : false;
            }
            helper.binding.loginButton.setEnabled(enabled);
        }
    }

    /**
     * Layout for device type 14. It shows only passwordText, plus the address field when
     * showDomain is set, and hides the user and domain rows.
     */
    private static class VncViewState extends ViewState {

        public VncViewState(ViewHelper helper) {
            super(helper);
        }


        @Override
        public void applyLayout() {
            super.applyLayout();
            helper.binding.remoteIpLayout.setVisibility(helper.isDomainEnabled() ? View.VISIBLE : View.GONE);
            helper.binding.userLayout.setVisibility(View.GONE);
            helper.binding.passwordText.setText(helper.getServerDisplayName());
            helper.binding.name.setText(helper.getHost());
            // The domain switch and row are hidden, so onSubmit sends an empty account unless the
            // switch is already checked.
            helper.binding.domainSwitch.setVisibility(View.GONE);
            helper.binding.domainLayout.setVisibility(View.GONE);

            String passHint;
            String title;
            final Resources resources = helper.getContext2().getResources();
            title = String.format(resources.getString(R.string.input_osc_title), "");
            helper.getDialog().getWindow().setBackgroundDrawableResource(R.color.osc_windows_vnc);
            helper.binding.icon.setBackgroundResource(R.drawable.ic_device_vnc);
            helper.binding.description.setText(title);
            passHint = String.format(resources.getString(R.string.input_osc_pwd_hint), "");
            helper.binding.passwordLayout.setHint(passHint);
            helper.binding.loginButton.setBackgroundResource(R.drawable.osc_login_btn_vnc_bg);
            helper.binding.userText.setVisibility(View.GONE);

            helper.binding.userLayout.setVisibility(View.GONE);
        }

        /**
         * Unlike the other states, this one checks passwordText, which is untrimmed, because
         * userText is hidden. A value of only spaces still enables the button. With showDomain,
         * remoteIpText must be non-empty as well.
         */
        @Override
        public void updateSubmitState() {
            String domain = helper.getPassword();
            String account = helper.getUsername();
            boolean enabled = !TextUtils.isEmpty(account);
            if (helper.isDomainEnabled()) {
                String domainFiller = helper.getDomain();
                enabled = enabled ? !TextUtils.isEmpty(domainFiller) : false;
            }
            helper.binding.loginButton.setEnabled(enabled);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorType {
    }
}
