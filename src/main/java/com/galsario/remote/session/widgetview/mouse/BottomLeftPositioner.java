/*
 * Places a mouse widget along the bottom of its parent, above the toolbar, with its right edge one
 * widget margin left of the window's horizontal centre.
 */
package com.galsario.remote.session.widgetview.mouse;

import com.galsario.remote.pcp.v2.R;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsario.remote.utils.ViewUtils;


/**
 * Default spot just left of the horizontal centre along the bottom edge, above the toolbar. mode is
 * always 0, so only the first case runs.
 */
public class BottomLeftPositioner implements ViewPlacer {
    private final int mode;

    public BottomLeftPositioner() {
        mode = 0;
    }

    @Override
    public void place(Context context, RelativeLayout view, RelativeLayout.LayoutParams params) {
        // If any argument is null, params is left untouched, so the caller's layout params keep
        // whatever rules they already had.
        if (context == null || view == null || params == null) {
            return;
        }
        // Measuring with UNSPECIFIED specs makes the view report its natural size before it is
        // attached. The margin math in cases 0, 3 and 4 reads that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        switch (mode) {
            case 0:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
                // The context must be an Activity or this cast throws ClassCastException. Example:
                // with a window width of 1080, a measured width of 120 and a widget_margin of 16
                // px, leftMargin is 540 - 120 - 16 = 404, so the right edge lands at 524, 16 px
                // left of centre.
                params.leftMargin = ViewUtils.getWindowWidth((Activity) context) / 2 - view.getMeasuredWidth()
                        - context.getResources().getDimensionPixelSize(R.dimen.widget_margin);
                break;
            case 1:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 2:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 3:
                // This is the vertical counterpart of case 0: the top margin puts the view's
                // bottom edge a margin above the window's vertical centre.
                params.topMargin = ViewUtils.getWindowHeight((Activity) context) / 2 - view.getMeasuredHeight()
                        - ViewUtils.dpToPxRounded(context, (int) context.getResources().getDimension(R.dimen.widget_margin));
                break;
            case 4:
                params.topMargin = ViewUtils.getWindowHeight((Activity) context) / 2 - view.getMeasuredHeight()
                        - ViewUtils.dpToPxRounded(context, (int) context.getResources().getDimension(R.dimen.widget_margin));
                // Same top margin as case 3, but the view is also pinned to the parent's right
                // edge.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
    }
}
