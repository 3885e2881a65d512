/*
 * Shows the first help page with a close button. When the arguments set the show-next flag,
 * closing asks the listener for the second help item before dismissing. Cancelling the dialog
 * reports onCancel to the listener instead.
 */
package com.galsario.remote.xpad.dialog;

import com.galsario.remote.pcp.v2.R;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class XpadHelpItem1DialogFragment extends androidx.fragment.app.DialogFragment {
    public static final String TAG="XpadHelpItem1DialogFragment";
    /**
     * Boolean argument key; when it is absent, showNextItem stays false.
     */
    public static final String KEY_SHOW_NEXT_ITEM="SHOW_NEXT_ITEM";
    private Result listener;
    private boolean showNextItem=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View root = getLayoutInflater().inflate(R.layout.xpad_help_item1,null);

        root.findViewById(R.id.help_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told to move on only when the flag is set and a listener exists;
                // the dialog is dismissed either way.
                if(showNextItem&&listener!=null)
                {
                    listener.onAction(XpadHelpDialogFragment.ITEM_TWO_ACTION,XpadHelpDialogFragment.DEFAULT_ACTION);
                }
                XpadHelpItem1DialogFragment.this.dismiss();
            }
        });
        return root;
    }
    @Override
    public void setArguments(Bundle savedInstanceState) {
        super.setArguments(savedInstanceState);
        if(savedInstanceState!=null&&savedInstanceState.containsKey(KEY_SHOW_NEXT_ITEM))
        {
            showNextItem=savedInstanceState.getBoolean(KEY_SHOW_NEXT_ITEM);
        }
    }

    public void setListener(Result listener)
    {
        this.listener = listener;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(listener!=null)
        {
            listener.onCancel();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
