/*
 * Shows the second help page full screen over a transparent background. The page uses fixed swipe
 * and move backgrounds and a fixed title, and calls setForceNoScroll(true) on the scroll panel.
 * When the arguments mark the hints as finished, closing sends NO_ACTION to the listener before
 * dismissing; cancelling reports onCancel.
 */
package com.galsario.remote.xpad.dialog;

import com.galsario.remote.pcp.v2.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galsario.remote.session.ScrollPanel;

public class XpadHelpItem2DialogFragment extends androidx.fragment.app.DialogFragment {
    public static final String TAG="XpadHelpItem2DialogFragment";
    /**
     * Boolean argument key; when it is absent, hintFinished stays false and closing only
     * dismisses.
     */
    public static final String KEY_HELP_HINT_FINISH="HELP_HINT_FINISH";
    private boolean hintFinished=false;
    private Result listener;
    private static final String BROWSING_TOOLS_TITLE = "Browsing Tools(Win)";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = getLayoutInflater().inflate(R.layout.xpad_help_item2,null);
        root.findViewById(R.id.help_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hintFinished&&listener!=null)
                {
                    // Both values are NO_ACTION, so the listener hears that the help sequence
                    // ended without a follow-up item.
                    listener.onAction(XpadHelpDialogFragment.NO_ACTION,XpadHelpDialogFragment.NO_ACTION);
                }
                XpadHelpItem2DialogFragment.this.dismiss();

            }
        });

        View layoutSwipe = root.findViewById(R.id.layout_swipe);
        layoutSwipe.setBackgroundResource(R.drawable.help_swipe_background);
        View layoutMove = root.findViewById(R.id.layout_move);
        layoutMove.setBackgroundResource(R.drawable.help_move_background);
        // Scrolling is turned off on this panel for the help page.
        ScrollPanel spScroller=(ScrollPanel)root.findViewById(R.id.scroll_panel);
        spScroller.setForceNoScroll(true);
        TextView tvTitle = (TextView)root.findViewById(R.id.title);
        tvTitle.setText(BROWSING_TOOLS_TITLE);
        return root;
    }

    @Override
    public void setArguments(Bundle savedInstanceState) {
        super.setArguments(savedInstanceState);
        if(savedInstanceState!=null&&savedInstanceState.containsKey(KEY_HELP_HINT_FINISH)){
            hintFinished = savedInstanceState.getBoolean(KEY_HELP_HINT_FINISH);
        }
    }

    public void setListener(Result listener)
    {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog= getDialog();
        if(dialog!=null)
        {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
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
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
