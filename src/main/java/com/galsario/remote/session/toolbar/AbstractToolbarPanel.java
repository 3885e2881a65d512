/*
 * Base for toolbar buttons that open a panel view in a shared RelativeLayout container, placed
 * against the toolbar bar. A click toggles the panel. Show notifies the listener, sends message
 * 112, builds the subclass's view through createPanelView, adds it above or below the bar and
 * marks the anchor activated. Hide removes the view by its fixed id and clears that mark.
 * Subclasses hook in through onPanelShown and onPanelHidden, which bracket the time their panel is
 * on screen.
 */
package com.galsario.remote.session.toolbar;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galsario.remote.utils.ViewUtils;


public abstract class AbstractToolbarPanel extends ToolbarItem {
    private final static int HEIGHT_MULTIPLIER = 3;
    private final static int HEIGHT_DIVISOR = 4;

    protected final ViewGroup container;
    private final int width;
    /**
     * Set by show and cleared by hide; isPanelShown also requires the panel view to be in the
     * container, so both must agree.
     */
    private boolean shown = false;

    @NonNull
    protected final ToolbarState panelState;

    public AbstractToolbarPanel(@NonNull ViewGroup container, View view, Handler handler, ItemActionListener listener, @NonNull ToolbarState panelState) {
        super(view, handler, listener);
        this.container = container;
        this.panelState = panelState;
        // Computed once here from the display size at construction and reused for every panel.
        this.width = computeWidth(getContext());
    }

    private void removePanel() {
        View view = container.findViewById(R.id.toolbar_panel);
        if (view != null) {
            container.removeView(view);
        }
        // Runs even when no panel view was found, so subclass cleanup happens on every hide.
        onPanelHidden();
    }

    private int computeHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int h = wm.getDefaultDisplay().getHeight();
        return (h * HEIGHT_MULTIPLIER) / HEIGHT_DIVISOR;
    }
    private int computeWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int min = (displayMetrics.heightPixels < displayMetrics.widthPixels) ? displayMetrics.heightPixels : displayMetrics.widthPixels;
        // Three quarters of the shorter screen side, multiplied before dividing; for 1080x2340
        // pixels this is 1080*3/4 = 810.
        return min * 3 / 4;
    }

    /**
     * Returning true for every event keeps generic motion events over the panel from reaching
     * views underneath.
     */
    private static boolean consumeTouch(View v, MotionEvent motionEvent) {
        return true;
    }

    @Override
    protected final void hide() {
        super.hide();
        removePanel();
        View anchor = getView();
        if (anchor != null) {
            anchor.setActivated(false);
        }
        shown = false;
    }

    @Override
    protected final void show() {
        super.show();
        handler.sendEmptyMessage(112);
        addPanel(!panelState.isLocationBottom());
        View anchor = getView();
        if (anchor != null) {
            anchor.setActivated(true);
        }
        shown = true;
    }

    protected final void addPanel(boolean upper) {
        View oldView = container.findViewById(R.id.toolbar_panel);

        View v = createPanelView();
        if (v != null) {
            v.setId(R.id.toolbar_panel);
            // A spec of 0 is UNSPECIFIED, so the view measures at its natural size; the layout
            // call then fixes its width and measured height, which getHeight returns below.
            v.measure(0, 0);
            v.layout(0, 0, width, v.getMeasuredHeight());

            // With a panel already present, the new one keeps at least that panel's height;
            // otherwise the height is 0, which becomes WRAP_CONTENT.
            int height = (oldView != null) ? Math.max(oldView.getHeight(), v.getHeight()) : 0;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtils.isTablet(getContext())? width : ViewGroup.LayoutParams.MATCH_PARENT, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
            params.addRule(upper ? RelativeLayout.ALIGN_TOP : RelativeLayout.ALIGN_BOTTOM, R.id.toolbar_bar);

            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.toolbar_bar);
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toolbar_bar);
            params.addRule(RelativeLayout.ALIGN_START, R.id.toolbar_bar);
            params.addRule(RelativeLayout.ALIGN_END, R.id.toolbar_bar);

            final int INSET_DP = 24;
            // The panel starts one bar height from the bar's top or bottom edge and keeps a 24 dp
            // gap at the opposite side.
            if (upper) {
                params.topMargin = container.findViewById(R.id.toolbar_bar).getHeight();
                params.bottomMargin = ViewUtils.dpToPxRounded(v.getContext(), INSET_DP);
            } else {
                params.bottomMargin = container.findViewById(R.id.toolbar_bar).getHeight();
                params.topMargin = ViewUtils.dpToPxRounded(v.getContext(), INSET_DP);
            }

            container.addView(v, params);
            v.setOnGenericMotionListener((view, motionEvent) -> consumeTouch(view, motionEvent));

            // Reached only when a view was created. With a null view, show still sets shown, but
            // isPanelShown finds no view, so the next click shows again.
            onPanelShown();
        }
    }

    @Override
    public final void onClick(View v) {
        log.trace("this:{}", this);
        super.onClick(v);
        if (isPanelShown()) {
            hide();
        } else {
            show();
        }
    }

    protected final synchronized boolean isPanelShown() {
        View view = container.findViewById(R.id.toolbar_panel);
        return (view != null) && shown;
    }

    protected void onPanelShown() {}
    protected void onPanelHidden() {}

    protected abstract View createPanelView();
}
