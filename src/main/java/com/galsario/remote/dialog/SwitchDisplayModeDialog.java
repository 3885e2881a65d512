/*
 * Lets the user choose between the normal, dark and system display modes, which are stored as "0",
 * "1" and "2" in the app preferences. Choosing normal or dark opens a confirmation dialog. If
 * confirmed, the mode is applied and saved, and the app is restarted to login with auto-login. If
 * cancelled, the radio buttons are reset to the saved mode. The system mode is saved right away.
 */
package com.galsario.remote.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ui.binding.SwitchDisplayModeDialogBinding;

import com.galsario.remote.LogoutMode;
import com.galsario.remote.RemoteApp;
import com.galsario.remote.pcp.v2.R;

public class SwitchDisplayModeDialog extends DialogFragment implements View.OnClickListener {
    public static final String SWITCH_MODE_TAG = "SwitchDisplayModeDialog";
    private static final String DARK_MODE_DIALOG_TAG = "DARK_MODE_DIALOG";
    private SwitchDisplayModeDialogBinding binding;

    /**
     * Clicking a radio button checks it before any confirmation, so cancelling has to restore the
     * checks from the saved mode.
     */
    private void refreshModeChecks(DialogInterface dialog, int which) {
        binding.normal.setChecked(((RemoteApp) getContext().getApplicationContext()).getAppPrefs().getDisplayMode().equals("0"));
        binding.dark.setChecked(((RemoteApp) getContext().getApplicationContext()).getAppPrefs().getDisplayMode().equals("1"));
        binding.system.setChecked(((RemoteApp) getContext().getApplicationContext()).getAppPrefs().getDisplayMode().equals("2"));
    }

    /**
     * The night mode is set, then the preference is saved, then the app restarts to login. Only
     * "0" and "1" are handled, and these are the only values showConfirmDialog receives.
     */
    private void applyDisplayMode(String mode, DialogInterface dialog, int which) {
        switch (mode) {
            case "0":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                ((RemoteApp) getContext().getApplicationContext()).getAppPrefs().setDisplayMode("0");
                ((RemoteApp) getContext().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
                break;
            case "1":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                ((RemoteApp) getContext().getApplicationContext()).getAppPrefs().setDisplayMode("1");
                ((RemoteApp) getContext().getApplicationContext()).restartToLogin(LogoutMode.LOGOUT_AND_AUTO_LOGIN);
                break;
        }
    }

    private void showConfirmDialog(String newMode) {
        FragmentManager fm = getParentFragmentManager();
        // A confirmation already shown under this tag makes later taps do nothing, which avoids
        // stacked dialogs.
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(DARK_MODE_DIALOG_TAG);
        if (null != dialog)
            return;

        // The confirmation cannot be cancelled by tapping outside or pressing back, so one of its
        // two buttons always decides the radio state.
        new MessageDialogFragment.Builder()
                .setCancelable(false)
                .setTitle(getString(R.string.display_mode_title))
                .setMessage(getString(R.string.display_mode_dialog_msg))
                .setNegativeButton(getString(R.string.cancel_button), (d, which) -> refreshModeChecks(d, which))
                .setPositiveButton(getString(R.string.ok_button), (d, which) -> applyDisplayMode(newMode, d, which))
                .build()
                .show(fm, DARK_MODE_DIALOG_TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The dialog fragment attaches the returned root itself, so no parent is passed when
        // inflating.
        binding = SwitchDisplayModeDialogBinding.inflate(getLayoutInflater(), null, false);

        binding.close.setOnClickListener(v -> dismiss());
        /*Hide use system settings dark theme*/
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            binding.system.setVisibility(View.GONE);
        }
        binding.normal.setOnClickListener(this);
        binding.dark.setOnClickListener(this);
        binding.system.setOnClickListener(this);

        binding.normal.setChecked(((RemoteApp) getContext().getApplicationContext()).getAppPrefs().getDisplayMode().equals("0"));    //Radio 0 normal
        binding.dark.setChecked(((RemoteApp) getContext().getApplicationContext()).getAppPrefs().getDisplayMode().equals("1"));    //Radio 1 dark
        binding.system.setChecked(((RemoteApp) getContext().getApplicationContext()).getAppPrefs().getDisplayMode().equals("2"));    //Radio 2 system

        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal:
                // Tapping the mode that is already saved opens no confirmation.
                if (!((RemoteApp) getContext().getApplicationContext()).getAppPrefs().getDisplayMode().equals("0"))
                    showConfirmDialog("0");
                break;
            case R.id.dark:
                if (!((RemoteApp) getContext().getApplicationContext()).getAppPrefs().getDisplayMode().equals("1"))
                    showConfirmDialog("1");
                break;
            case R.id.system:
                // System mode is saved without confirmation. The night mode is switched and the
                // activity recreated only when uiMode reports plain day or night and getActivity() is
                // non-null. The branch ends with dismiss() whether or not the mode changed.
                if (!((RemoteApp) getContext().getApplicationContext()).getAppPrefs().getDisplayMode().equals("2")) {
                    ((RemoteApp) getContext().getApplicationContext()).getAppPrefs().setDisplayMode("2");
                    // This compares the current configuration's night bits with plain day and
                    // plain night. An undefined night mode skips the switch.
                    if (((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO
                            || (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
                            && getActivity() != null) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                        getActivity().recreate();
                    }
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, which is why it is done in
        // onCreate.
        setStyle(STYLE_NO_FRAME, R.style.alertDialogDayNightTheme);
    }
}
