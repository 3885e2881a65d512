/*
 * Shows a fixed trigger-mode layout as a dialog with no behaviour of its own.
 */
package com.galsario.remote.xpad.dialog;

import com.galsario.remote.pcp.v2.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class XpadTriggerModeDialogFragment extends androidx.fragment.app.DialogFragment {
    public static final String TAG="XpadTriggerModeDialogFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied.
        return inflater.inflate(R.layout.xpad_trigger_mode_dialog,null);
    }
}
