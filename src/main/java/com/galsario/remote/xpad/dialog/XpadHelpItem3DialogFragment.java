/*
 * Shows the third help page, whose close button only dismisses it; the listener field is never set
 * or called.
 */
package com.galsario.remote.xpad.dialog;

import com.galsario.remote.pcp.v2.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class XpadHelpItem3DialogFragment extends androidx.fragment.app.DialogFragment {
    public static final String TAG="XpadHelpItem3DialogFragment";
    private Result listener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = getLayoutInflater().inflate(R.layout.xpad_help_item3,null);
        root.findViewById(R.id.help_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XpadHelpItem3DialogFragment.this.dismiss();
            }
        });
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
