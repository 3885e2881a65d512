/*
 * Wraps a scroll wheel in a touch-capturing panel, adds the panel to a container, and turns wheel
 * movement into relative mouse events for the input sink. Like TrackpadWidget, it keeps a point
 * per orientation in a toolbar store, with the top margin in x and the left margin in y. With no
 * saved point it falls back to the right edge, vertically centred. The store's enabled flag also
 * decides whether the panel is shown, both at construction and in updateVisibility and showAt.
 */
package com.galsario.remote.session.widgetview.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseData;
import com.galsario.remote.session.widgetview.ToolbarWidget;
import com.galsario.remote.session.widgetview.WidgetConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrollbarPanel {

    private static final Logger logger = LoggerFactory.getLogger("ST-ScrollbarPanel");
    private final Context context;
    private final RelativeLayout container;
    private final ToolbarWidget placementStore;
    /**
     * The panel is 60x120 dp with the 30x100 dp wheel centred in it, so it gives a larger touch
     * area around the wheel.
     */
    private final RelativeLayout panel;
    private final ScrollWheelView scrollbar;
    private final InputSink inputSink;

    public ScrollbarPanel(
            Context context,
            RelativeLayout container,
            ToolbarWidget placementStore,
            InputSink inputSink) {
        this.context = context;
        this.container = container;
        this.placementStore = placementStore;
        this.inputSink = inputSink;

        // The wheel is 30x100 dp centred in the panel; at a density of 2.0 that is 60x200 px.
        final RelativeLayout.LayoutParams layoutParamsScrollBar = new RelativeLayout.LayoutParams(
                dpToPx(context, 30), dpToPx(context, 100));
        layoutParamsScrollBar.addRule(RelativeLayout.CENTER_IN_PARENT);

        scrollbar = new ScrollWheelView(context);
        scrollbar.setInterpolator(new AnticipateOvershootInterpolator());
        scrollbar.setSize(30, 100);
        // Every wheel change is turned into a mouse event by onScrollChanged.
        scrollbar.setChangingListener(this::onScrollChanged);

        // The panel size here must match the size rebuilt in placeAt and relayout, or the panel
        // would change size after moving.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dpToPx(context, 60), dpToPx(context, 120));
        final WidgetConfig widgetConfig = positionForOrientation(context.getResources().getConfiguration().orientation);
        if (widgetConfig == null) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = (int) (widgetConfig.x);
            lp.leftMargin = (int) (widgetConfig.y);
        }
        panel = new RelativeLayout(context);
        panel.addView(scrollbar, layoutParamsScrollBar);
        // The initial visibility follows the store's enabled flag, with no animation.
        if (placementStore.isEnabled()) {
            panel.setVisibility(View.VISIBLE);
        } else {
            panel.setVisibility(View.GONE);
        }
        // Every touch on the panel goes to the wheel unchanged, in the panel's coordinates, and is
        // consumed, so the container beneath never sees it.
        panel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollbar.dispatchTouchEvent(event);
                return true;
            }
        });
        container.addView(panel, lp);
    }

    /**
     * Rounds half up. Example: 30 dp at a density of 2.625 gives 78.75 + 0.5 = 79.25, truncated to
     * 79 px.
     */
    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5f);
    }

    /**
     * Sends a relative event with x fixed at 0, y set to the wheel's delta, and flag 9, so each
     * wheel change reaches the sink as one mouse event.
     */
    private void onScrollChanged(ScrollWheelView view, int deltaY) {
        MouseData mouseData = new MouseData.MouseDataBuilder()
                .setFlag(9)
                .setX(0f)
                .setY(deltaY)
                .setAbsolute(false)
                .build();
        inputSink.setMouseListener(mouseData);
    }

    @Nullable
    private WidgetConfig positionForOrientation(int orientation) {
        // Landscape reads the landscape slot and any other orientation reads the portrait slot.
        // Returns null when nothing is saved, which sends callers to the default right-edge
        // placement.
        WidgetConfig ret = null;
        Point point;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            point = placementStore.getLandscapePosition();
        } else {
            point = placementStore.getPortraitPosition();
        }
        if (point != null) {
            ret = new WidgetConfig.WidgetConfigBuilder(WidgetConfig.WidgetType.SCOLLBAR).setX(point.x).setY(point.y).build();
        }
        return ret;
    }

    /**
     * New params replace the old ones, which drops ALIGN_PARENT_RIGHT, CENTER_VERTICAL and any
     * right margin set by setRightMargin. The spot is saved under the device's current
     * orientation.
     */
    private void placeAt(int top, int left) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dpToPx(context, 60), dpToPx(context, 120));
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        panel.setLayoutParams(layoutParams);
        final Point point = new Point(top, left);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            placementStore.setLandscapePosition(point);
        } else {
            placementStore.setPortraitPosition(point);
        }
    }

    /**
     * Hides a visible panel first, then returns the saved spot, or -1/-1 when this orientation has
     * none.
     */
    public WidgetConfig obtainPosition(int orientation) {
        if (isShown()) {
            hide();
        }
        WidgetConfig widgetConfig = positionForOrientation(orientation);
        if (widgetConfig == null) {
            return new WidgetConfig.WidgetConfigBuilder(WidgetConfig.WidgetType.SCOLLBAR).setY(-1).setX(-1).build();
        }
        return widgetConfig;
    }

    /**
     * Returns true only if the panel was showing; View.isShown is also false while any ancestor is
     * hidden or detached.
     */
    public boolean hide() {
        boolean hidden = false;
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        if (panel.isShown()) {
            panel.startAnimation(fadeOutAnimation);
            panel.setVisibility(View.GONE);
            hidden = true;
        }
        return hidden;
    }

    public boolean isShown() {
        return panel.isShown();
    }

    /**
     * With nothing saved, this rebuilds the same default placement as the constructor; any earlier
     * right margin is lost because the params are new.
     */
    public void relayout(int orientation) {
        final WidgetConfig widgetConfig = positionForOrientation(orientation);
        if (widgetConfig == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dpToPx(context, 60), dpToPx(context, 120));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            panel.setLayoutParams(lp);
        } else {
            placeAt((int) widgetConfig.x, (int) widgetConfig.y);
        }
    }

    /**
     * Changes visibility immediately, without the fade used by fadeIn and hide.
     */
    public void updateVisibility() {
        if (placementStore.isEnabled()) {
            panel.setVisibility(View.VISIBLE);
        } else {
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * When the store is disabled, the panel stays hidden but is still moved, and its spot is
     * saved.
     */
    public void showAt(int top, int left) {
        if (placementStore.isEnabled()) {
            fadeIn();
        }
        placeAt(top, left);
    }

    /**
     * Mutates the panel's current params, which are RelativeLayout params because the panel was
     * added to a RelativeLayout. The margin only shifts the panel while it is right-aligned in the
     * default placement.
     */
    public void setRightMargin(int rightMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        panel.setLayoutParams(layoutParams);
    }

    /**
     * Returns early when the panel is already shown, so repeated calls do not restart the
     * animation. Animation failures are logged, and the panel is made visible anyway.
     */
    public void fadeIn() {
        if (isShown()) {
            return;
        }
        try {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            fadeInAnimation.setInterpolator(context, android.R.anim.decelerate_interpolator);
            panel.startAnimation(fadeInAnimation);
        } catch (Exception e) {
            logger.error("startAnimation error: \n", e);
        }
        panel.setVisibility(View.VISIBLE);
    }
}
