package com.galsario.remote.xpad.wizard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galsario.remote.utils.ViewUtils;
import com.galsario.remote.xpad.dialog.BaseWidgetFragment;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;

import h4.ResourceIds.DialogResourceIds;
import h4.ResourceIds.ViewIds;

/**
 * Of the ACTION constants, only N, R and U are wired to buttons here.
 */
public class GridSelectorDialog extends BaseWidgetFragment {

    public final static int ACTION_M = DialogResourceIds.action_m;
    public final static int ACTION_N = DialogResourceIds.action_n;
    public final static int ACTION_O = DialogResourceIds.action_o;
    public final static int ACTION_P = DialogResourceIds.action_p;
    public final static int ACTION_Q = DialogResourceIds.action_q;
    public final static int ACTION_R = DialogResourceIds.action_r;
    public final static int ACTION_S = DialogResourceIds.action_s;
    public final static int ACTION_T = DialogResourceIds.action_t;
    public final static int ACTION_U = DialogResourceIds.action_u;
    public final static int ACTION_V = DialogResourceIds.action_v;
    public final static int ACTION_W = DialogResourceIds.action_w;
    public final static int ACTION_X = DialogResourceIds.action_x;
    public final static int ACTION_Y = DialogResourceIds.action_y;

    public GridSelectorDialog(View view, int title, BaseWidgetFragment.WidgetCallback callback, Context context) {
        super(view, title, callback, context);
    }

    @Override
    protected void initWidget(Context context) {
        // Only a positive id is applied; otherwise the buttons keep their layout background.
        int resid = ViewUtils.getSystemDrawableId("grid_selector_background");
        ImageView button = rootView.findViewById(ViewIds.button_action_n);
        if (resid > 0) {
            button.setBackgroundResource(resid);
        }
        // The listener is read at click time, so it may be set after init; while it is null,
        // clicks are ignored.
        rootView.findViewById(ViewIds.button_action_n).setOnClickListener(view -> {
            if (listener != null)
                listener.onSelected(ACTION_N);
        });
        button = rootView.findViewById(ViewIds.button_action_r);
        if (resid > 0) {
            button.setBackgroundResource(resid);
        }
        rootView.findViewById(ViewIds.button_action_r).setOnClickListener(view -> {
            if (listener != null)
                listener.onSelected(ACTION_R);
        });
        button = rootView.findViewById(ViewIds.button_action_u);
        if (resid > 0) {
            button.setBackgroundResource(resid);
        }
        rootView.findViewById(ViewIds.button_action_u).setOnClickListener(view -> {
            if (listener != null)
                listener.onSelected(ACTION_U);
        });
        // Reset to -1 every time the widget is initialized.
        selectedId = -1;
    }

    /**
     * This dialog carries no WidgetInfo; choices leave only through listener.onSelected.
     */
    @Override
    protected WidgetInfo getWidgetInfo() {
        return null;
    }

    @Override
    public void setWidgetInfo(WidgetInfo info) {

    }
}
