/*
 * Shows a two-button dialog anchored to the bottom of the screen and reports which button was
 * pressed, together with the integer "type" from the fragment arguments, to a ChooseListener.
 * onCreateDialog inflates the DualButtonBinding, sizes the window and then wires the buttons, so
 * binding is set before any click handler reads it. After a handled click the fragment removes
 * itself through the activity's fragment manager.
 */
package com.galsario.remote.session.filetransfer.fragment;

import com.galsario.remote.pcp.v2.R;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.binding.DualButtonBinding;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CredentialChooseDialogFragment extends DialogFragment {
    public static final String FRAGMENT_TAG = "CredentialChooseDialog";
    private static final Logger LOG = LoggerFactory.getLogger("ST-View");

    private DualButtonBinding binding;
    private ChooseListener listener;

    private void bindButtons() {
        binding.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, or when getArguments() is null, the click does nothing and the
                // dialog stays open.
                if (listener != null && getArguments() != null) {
                    // A missing "type" key yields -1, which is passed to the listener unchanged.
                    int type = getArguments().getInt("type", -1);
                    // The listener runs before the removal, so it is called even if removing the
                    // fragment then fails.
                    listener.onFirstOption(type);
                    try {
                        // commitAllowingStateLoss lets the removal go through even after the
                        // activity has saved its state; any exception here, including one from
                        // getActivity() returning null once the fragment is detached, is caught
                        // and logged below.
                        getActivity().getSupportFragmentManager().beginTransaction().remove(CredentialChooseDialogFragment.this).commitAllowingStateLoss();
                    } catch (Exception e) {
                        LOG.error("dismiss dialog exception:\n", e);
                    }
                }
            }
        });
        // Mirrors the negative button but calls onSecondOption.
        binding.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && getArguments() != null) {
                    int type = getArguments().getInt("type", -1);
                    listener.onSecondOption(type);
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(CredentialChooseDialogFragment.this).commitAllowingStateLoss();
                    } catch (Exception e) {
                        LOG.error("dismiss dialog exception:\n", e);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        binding = DualButtonBinding.inflate(getLayoutInflater());
        Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.CredentialDialog)
                .setView(binding.getRoot())
                .create();

        // The window attributes are changed after create() so the dialog spans the full width,
        // takes only its content's height and sits at the bottom edge.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);

        bindButtons();
        return dialog;
    }

    /**
     * The field is read at click time, so the listener may be set before or after the dialog is
     * shown.
     */
    public void setListener(ChooseListener listener) {
        this.listener = listener;
    }

    public interface ChooseListener {
        void onFirstOption(int type);

        void onSecondOption(int type);
    }
}
