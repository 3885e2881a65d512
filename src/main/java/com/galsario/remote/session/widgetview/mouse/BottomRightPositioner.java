/*
 * Places a mouse widget along the bottom of its parent, above the toolbar, with its left edge one
 * widget margin right of the window's horizontal centre, mirroring BottomLeftPositioner.
 */
package com.galsario.remote.session.widgetview.mouse;

import com.galsario.remote.pcp.v2.R;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsario.remote.utils.ViewUtils;


/**
 * Default spot along the bottom edge, above the toolbar, starting just right of the horizontal centre.
 */
public class BottomRightPositioner implements ViewPlacer {
    private final int mode;

    public BottomRightPositioner() {
        mode = 0;
    }

    @Override
    public void place(Context context, RelativeLayout view, RelativeLayout.LayoutParams params) {
        // A null argument leaves params unchanged.
        if (context == null || view == null || params == null) {
            return;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        // The context must be an Activity for this cast. Example: with a window width of 1080 and
        // a margin of 16 px, leftMargin is 540 + 16 = 556.
        params.leftMargin = ViewUtils.getWindowWidth((Activity) context) / 2
                + context.getResources().getDimensionPixelSize(R.dimen.widget_margin);
    }
}
