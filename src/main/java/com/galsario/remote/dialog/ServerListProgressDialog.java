/*
 * Shows a full-screen, transparent, dimmed overlay holding the progress layout, which the user
 * cannot dismiss. The style is applied in onCreate before the dialog exists, and the view is
 * inflated in onCreateView.
 */
package com.galsario.remote.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.ProgressActionBinding;

import com.galsario.remote.pcp.v2.R;

public class ServerListProgressDialog extends DialogFragment {

    public static final String TAG = "ServerListActionProgressDialog";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Blocks dismissal by the back key and by outside touches, so only a dismiss() call
        // removes the overlay.
        setCancelable(false);
        ProgressActionBinding progressActionBinding = ProgressActionBinding.inflateAttached(inflater, null, false);
        return progressActionBinding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_LibTheme_Fullscreen_Transparent_Dim);
    }
}
