/*
 * Shows a non-cancelable dialog whose only content is the inflated trial progress layout; it keeps
 * no state beyond the view binding and exposes TAG for fragment-manager lookups.
 */
package com.galsario.remote.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.TrialProgressBinding;

public class TrialProgressDialogFragment extends DialogFragment {
    public static final String TAG = "DIALOG_TRIAL_PROGRESS_TAG";

    private TrialProgressBinding binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = TrialProgressBinding.inflate(inflater, container, false);
        setCancelable(false);
        return binding.getRoot();
    }
}
