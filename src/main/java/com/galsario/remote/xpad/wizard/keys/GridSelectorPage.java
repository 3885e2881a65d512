/*
 * Shows two choice buttons, one for a QWERTY grid and one for a numeric pad, and reports the
 * chosen step to the inherited listener when either is tapped. The page holds no widget info of
 * its own and keeps its button disabled.
 */
package com.galsario.remote.xpad.wizard.keys;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.xpad.dialog.BaseWidgetFragment;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;
import com.galsario.remote.xpad.wizard.GridSelectorDialog;


public class GridSelectorPage extends BaseWidgetFragment {

    public GridSelectorPage(View rootView, int title, WidgetCallback callback, Context ctx) {
        super(rootView, title, callback, ctx);
    }

    @Override
    protected WidgetInfo getWidgetInfo() {
        return null;
    }

    @Override
    public void setWidgetInfoAndNotify(WidgetInfo info, boolean notify) {
        // The info passed in is not stored; the only effect is that the page's button stays
        // disabled.
        button.setEnabled(false);
    }

    @Override
    protected void initWidget(Context ctx) {
        // Only a positive id is applied below, so with any other result both buttons keep the
        // background from their layout.
        int backgroundRes = ViewUtils.getSystemDrawableId("grid_selector_background");

        View qwertyView = (ImageView) rootView.findViewById(R.id.qwerty_btn);
        if (backgroundRes > 0) {
            qwertyView.setBackgroundResource(backgroundRes);
        }
        rootView.findViewById(R.id.qwerty_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a listener is attached, taps on either button are dropped.
                if (listener != null) {
                    listener.onSelected(GridSelectorDialog.STEP_QWERTY);
                }
            }
        });

        View numbpadView = (ImageView) rootView.findViewById(R.id.numbpad_btn);
        if (backgroundRes > 0) {
            numbpadView.setBackgroundResource(backgroundRes);
        }
        rootView.findViewById(R.id.numbpad_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(GridSelectorDialog.STEP_NUMPAD);
                }
            }
        });

        // The page starts in the QWERTY step before the user has picked anything.
        state = GridSelectorDialog.STEP_QWERTY;
    }
}
