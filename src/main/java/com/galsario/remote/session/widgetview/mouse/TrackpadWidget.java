/*
 * Owns one mouse view inside a container and remembers where it sits for each orientation. On
 * construction it reads a saved point for the current orientation from the toolbar store: with
 * none, the placer picks a default spot; otherwise the view is pinned by top and left margins. The
 * view starts hidden. showAt fades it in and saves the new spot, relayout reapplies the saved or
 * default spot after a rotation, and obtainPosition hides it and reports the saved spot or -1/-1.
 * Saved points carry the top margin in x and the left margin in y.
 */
package com.galsario.remote.session.widgetview.mouse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.galsario.remote.session.widgetview.ToolbarWidget;
import com.galsario.remote.session.widgetview.WidgetConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackpadWidget {
    private final Logger logger = LoggerFactory.getLogger("ST-Trackpad");
    private final Context context;
    private final RelativeLayout container;
    /**
     * Holds one saved point for landscape and one for portrait; a point stays null until placeAt
     * records it.
     */
    private final ToolbarWidget placementStore;
    private final BaseMouseView view;
    private final RelativeLayout touchLayer;
    private final ViewPlacer placer;
    private final WidgetConfig.WidgetType widgetType;

    @SuppressLint("ClickableViewAccessibility")
    public TrackpadWidget(
            Context context,
            RelativeLayout container,
            BaseMouseView.MouseViewFactory mouseViewFactory,
            ToolbarWidget placementStore,
            ViewPlacer placer,
            WidgetConfig.WidgetType widgetType) {
        logger.trace("");
        this.context = context;
        this.container = container;
        this.placementStore = placementStore;
        this.placer = placer;
        this.widgetType = widgetType;

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        view = mouseViewFactory.create(context);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A saved point maps x to topMargin and y to leftMargin, matching how placeAt stores it.
        final WidgetConfig widgetConfig = positionForOrientation(context.getResources().getConfiguration().orientation);
        if (widgetConfig == null) {
            // If the placer returns early on a null argument, lp keeps no rules, and
            // RelativeLayout puts the view at the container's top-left.
            placer.place(context, view, lp);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = (int) (widgetConfig.x);
            lp.leftMargin = (int) (widgetConfig.y);
        }

        // Touches on this layer are handed to the mouse view and always reported as handled, so
        // views beneath it never get them.
        touchLayer = new RelativeLayout(context);
        // The view stays hidden until showAt or fadeIn makes it visible.
        view.setVisibility(View.GONE);
        touchLayer.setOnTouchListener((view, motionEvent) -> dispatchTouch(view, motionEvent));
        container.addView(view, lp);
    }

    /**
     * The lambda's parameter named view shadows the field, so this.view is needed to reach the
     * mouse view.
     */
    private boolean dispatchTouch(View view, MotionEvent motionEvent) {
        this.view.dispatchTouchEvent(motionEvent);
        return true;
    }

    @Nullable
    private WidgetConfig positionForOrientation(int orientation) {
        WidgetConfig ret = null;
        Point point;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            point = placementStore.getLandscapePosition();
        } else {
            point = placementStore.getPortraitPosition();
        }
        if (point != null) {
            ret = new WidgetConfig.WidgetConfigBuilder(widgetType).setX(point.x).setY(point.y).build();
        }
        return ret;
    }

    /**
     * Replaces the layout params wholesale, dropping any rules the placer set, then saves the spot
     * under the device's current orientation rather than a passed one. Example: placeAt(200, 50)
     * stores Point(200, 50), so later its x of 200 is read back as the top margin.
     */
    private void placeAt(int top, int left) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        view.setLayoutParams(layoutParams);
        final Point point = new Point(top, left);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            placementStore.setLandscapePosition(point);
        } else {
            placementStore.setPortraitPosition(point);
        }
    }

    public ImageView getImageView() {
        return view.getImageView();
    }

    public RelativeLayout getView() {
        return view;
    }

    /**
     * Hides a visible view first, then returns the saved spot, or -1/-1 when the orientation has
     * none.
     */
    public WidgetConfig obtainPosition(int orientation) {
        logger.trace("");
        if (isShown()) {
            hide();
        }
        WidgetConfig widgetConfig = positionForOrientation(orientation);
        if (widgetConfig == null) {
            return new WidgetConfig.WidgetConfigBuilder(widgetType).setY(-1).setX(-1).build();
        }
        return widgetConfig;
    }

    /**
     * Returns true only if the view was showing. View.isShown also needs every ancestor to be
     * visible and attached, so this returns false while the container is hidden.
     */
    public boolean hide() {
        logger.trace("");
        boolean hidden = false;
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        if (view.isShown()) {
            view.startAnimation(fadeOutAnimation);
            view.setVisibility(View.GONE);
            hidden = true;
        }
        return hidden;
    }

    public boolean isShown() {
        return view.isShown();
    }

    /**
     * With nothing saved, the placer recomputes the default spot; a saved spot goes through
     * placeAt, which also writes it back under the current orientation.
     */
    public void relayout(int orientation) {
        logger.trace("");
        final WidgetConfig widgetConfig = positionForOrientation(orientation);
        if (widgetConfig == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            placer.place(context, view, lp);
            view.setLayoutParams(lp);
        } else {
            placeAt((int) widgetConfig.x, (int) widgetConfig.y);
        }
    }

    public void setAlpha(float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * Fades in first, then moves the view and records its position.
     */
    public void showAt(int top, int left) {
        logger.trace("");
        fadeIn();
        placeAt(top, left);
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Animation failures are logged and ignored, so the view still becomes visible. No check is
     * made for an already visible view, so each call restarts the animation.
     */
    public void fadeIn() {
        logger.trace("");
        try {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            fadeInAnimation.setInterpolator(context, android.R.anim.decelerate_interpolator);
            view.startAnimation(fadeInAnimation);
        } catch (Exception e) {
            logger.error("startAnimation error: \n", e);
        }
        view.setVisibility(View.VISIBLE);
    }
}
