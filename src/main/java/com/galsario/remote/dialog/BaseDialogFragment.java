/*
 * Base dialog fragment that shows a bottom-anchored, full-width panel. onCreateView inflates a
 * shared container layout into the protected binding. onCreate keeps the child fragment manager
 * for subclasses, and onStart restyles the dialog window each time the fragment starts.
 */
package com.galsario.remote.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ui.binding.DialogBottomContainerBinding;

import com.galsario.remote.pcp.v2.R;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onCreateView and null before it runs.
     */
    protected DialogBottomContainerBinding binding;
    protected FragmentManager fragmentManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogBottomContainerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window exist by onStart, so the layout is adjusted here. The window
        // is pinned to the bottom, as wide as the screen and as tall as its content, over a
        // transparent background so only the layout's own drawing shows.
        Window window = getDialog().getWindow();
        final WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialogAnim);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores getChildFragmentManager() for subclasses; it is null before onCreate() runs.
        fragmentManager = getChildFragmentManager();
    }

}
