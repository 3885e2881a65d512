/*
 * Base class for on-screen pad widgets. bind stores the host and profile entry, builds the view
 * through the subclass's createView, and installs a touch filter that passes hits to onTouch.
 * Attach and detach map to onShow and onHide, and release clears the binding. It also converts
 * between a widget's stored dp layout and RelativeLayout pixel params, scaling margins against the
 * profile's design size so widgets keep their relative place on screens of other sizes.
 */
package com.galsario.remote.xpad;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.xpad.profile.dao.DeviceInfo;
import com.galsario.remote.xpad.profile.dao.LayoutGravity;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;

public abstract class BaseWidget<T extends View, V extends WidgetInfo> implements Widget, View.OnTouchListener {
    /**
     * Created on the first bind from the host's context and kept after release, so a rebound
     * widget reuses it.
     */
    protected ResourceIdResolver resources;

    private V info;
    private WidgetHost host;
    private T view;

    /**
     * A first or extra pointer going down, and a pointer going up, reach onTouch only when that
     * pointer lies inside the view, so a touch that starts outside the widget is ignored.
     * ACTION_UP, moves, cancel and all other actions always reach onTouch.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int actionCode = event.getActionMasked();
            switch (actionCode) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    int i = event.getActionIndex();
                    float x = event.getX(i);
                    float y = event.getY(i);
                    if (hitTest(x, y)) {
                        return BaseWidget.this.onTouch(view, event);
                    } else {
                        return false;
                    }
                case MotionEvent.ACTION_UP:
                    return BaseWidget.this.onTouch(view, event);
                default:
                    return BaseWidget.this.onTouch(view, event);
            }
        }
    };

    abstract protected T createView(V info);

    @Override
    public final T getView() {
        return this.view;
    }

    @Override
    public final void bind(WidgetHost host, DeviceInfo info) {
        // A widget binds once. release resets info to null, which allows a later bind.
        if (this.info != null) {
            throw new IllegalStateException();
        }
        this.host = host;
        //noinspection unchecked
        this.info = (V)info;

        if (resources == null) {
            resources = new ResourceIdResolver(host.getContext());
        }

        // createView runs after host, info and resources are set, so subclasses may use getHost
        // and resources inside it.
        this.view = createView(this.info);
        view.setOnTouchListener(touchListener);
    }

    public final void release() {
        onRelease();
        this.info = null;
        this.host = null;
        this.view = null;
    }

    @Override
    public final void onAttach(WidgetHost host) {
        this.onShow();
    }

    @Override
    public final void onDetach(WidgetHost host) {
        this.onHide();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    protected void onRelease() {
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    /**
     * Truncates toward zero; for example, 10.7 dp at density 2.0 gives 21.4, which becomes 21 px.
     */
    protected final int dpToPx(float dp) {
        return (int)(dp * resources.getResources().getDisplayMetrics().density);
    }

    protected final int pxToDp(float px) {
        return (int)(px / resources.getResources().getDisplayMetrics().density);
    }

    @Deprecated
    protected WidgetHost getHost() {
        return host;
    }

    protected final Drawable getDrawable(int resId) {
        return resources.getResources().getDrawable(resId);
    }

    protected final Drawable getDrawableByName(String name) {
        int resId = resources.getDrawableId(name);
        return resources.getResources().getDrawable(resId);
    }

    protected final int resolveId(String name) {
        return resources.getDrawableId(name);
    }

    /**
     * A zero id is treated as unresolved and is replaced by the resolver's default icon id.
     */
    protected final int resolveIdOrDefault(String name) {
        int id = resolveId(name);
        if (id == 0) {
            return resources.getDefaultIconId();
        } else {
            return id;
        }
    }

    protected final InputSink getInputHandler() {
        return host.getInputHandler();
    }

    public final V getInfo() {
        return info;
    }

    protected boolean hitTest(float x, float y) {
        return x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
    }

    /**
     * Only the span differences are used, not the start values. The result is x scaled by (des1 -
     * des0) / (src1 - src0), and integer division truncates it.
     */
    final private int mapRange(int x, int src0, int des0, int src1, int des1) {
        return x * (des1 - des0) / (src1 - src0);
    }

    // inverse of mapRange
    final private int unmapRange(int x, int src0, int des0, int src1, int des1) {
        return x * (src1 - src0) / (des1 - des0);
    }

    /**
     * When the profile width is 0, the screen's own dp width is used instead. The pixel margin is
     * mapped back to dp over the free range: px * (totalDp - widgetDp) / (screenPx - widgetPx).
     * With a 640 dp profile, a 40 dp widget that is 80 px wide and a 1080 px screen, 500 px
     * becomes 500 * 600 / 1000 = 300 dp.
     */
    final private int fromPixelWidth(int pixelWidth, int oneDp, int intDp) {
        DisplayMetrics px = resources.getResources().getDisplayMetrics();
        int totalDp = host.getProfile().getWidth();
        if (totalDp == 0) {
            totalDp = (int)(px.widthPixels / px.density);
        }
        return unmapRange(pixelWidth, oneDp, intDp, totalDp, px.widthPixels);
    }

    final private int fromPixelHeight(int pixelHeight, int oneDp, int intDp) {
        DisplayMetrics px = resources.getResources().getDisplayMetrics();
        int totalDp = host.getProfile().getHeight();
        if (totalDp == 0) {
            totalDp = (int)(px.heightPixels / px.density);
        }
        return unmapRange(pixelHeight, oneDp, intDp, totalDp, px.heightPixels);
    }

    /**
     * Inverse of fromPixelWidth: dp * (screenPx - widgetPx) / (totalDp - widgetDp). With the same
     * numbers, 300 dp gives 300 * 1000 / 600 = 500 px. The largest margin, 600 dp, gives 1000 px,
     * so the widget's right edge lands on the screen's edge.
     */
    final private int toPixelWidth(int intDp, int oneDp, int intPx) {
        DisplayMetrics px = resources.getResources().getDisplayMetrics();
        int totalDp = host.getProfile().getWidth();
        if (totalDp == 0) {
            totalDp = (int) (px.widthPixels / px.density);
        }
        return mapRange(intDp, oneDp, intPx, totalDp, px.widthPixels);
    }

    final private int toPixelHeight(int intDp, int oneDp, int intPx) {
        DisplayMetrics px = resources.getResources().getDisplayMetrics();
        int totalDp = host.getProfile().getHeight();
        if (totalDp == 0) {
            totalDp = (int) (px.heightPixels / px.density);
        }
        return mapRange(intDp, oneDp, intPx, totalDp, px.heightPixels);
    }

    /**
     * Stores a dragged layout back into the profile entry. Gravity is forced to LEFT_TOP because
     * these margins are measured from the parent's top-left corner, matching the rules that
     * applyLayout adds.
     */
    public void applyPosition(RelativeLayout.LayoutParams lp) {
        int width = pxToDp(lp.width);
        int height = pxToDp(lp.height);
        info.setGravity(LayoutGravity.LEFT_TOP);
        info.setSize(width, height);
        int x = fromPixelWidth(lp.leftMargin, width, lp.width);
        int y = fromPixelHeight(lp.topMargin, height, lp.height);
        info.setPosition(x, y);
    }

    @Override
    public void applyLayout(RelativeLayout.LayoutParams lp) {
        int width = info.getWidth();
        int height = info.getHeight();
        lp.width = dpToPx(width);
        lp.height = dpToPx(height);
        lp.leftMargin = toPixelWidth(info.getMarginLeft(), width, lp.width);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        lp.topMargin = toPixelHeight(info.getMarginTop(), height, lp.height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    }
}
