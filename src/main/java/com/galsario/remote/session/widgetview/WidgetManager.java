/*
 * Runs an overlay where the user arranges on-screen control widgets (arrow keys, a scroll wheel, a
 * trackpad and a button mouse) by long-pressing and dragging them. addWidget() builds a preview
 * for each WidgetConfig, tags it with its type and places it at its stored spot or a default one.
 * A long press starts a drag, and the drag listener on the overlay root moves the view under the
 * finger and saves the spot for the current orientation in the matching prefs object. relayout()
 * reapplies saved or default spots after a rotation, and closing sends the final positions to the
 * handler and empties the overlay.
 */
package com.galsario.remote.session.widgetview;

import com.galsario.remote.pcp.v2.R;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import arrowkey.ArrowKeyPrefs;
import arrowkey.ArrowKeyView;
import app.binding.ImageButtonBinding;

import com.galsario.remote.session.widgetview.mouse.ButtonMouseView;
import com.galsario.remote.session.widgetview.mouse.TrackpadView;
import com.galsario.remote.session.widgetview.mouse.MouseRightPrefs;
import com.galsario.remote.session.widgetview.scrollbar.ScrollbarPrefs;
import com.galsario.remote.session.widgetview.scrollbar.ScrollWheelView;
import com.galsario.remote.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WidgetManager {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Session");

    /**
     * Position stores for each widget type, read by loadConfig and written by moveTo, each with
     * separate landscape and portrait spots.
     */
    private final ToolbarWidget arrowKeyPrefs;
    private final ToolbarWidget scrollbarPrefs;
    private final ToolbarWidget mouseLeftPrefs;
    private final ToolbarWidget mouseRightPrefs;

    private final ImageButtonBinding binding;
    private final Handler handler;

    /**
     * Widgets added through addWidget, in order; onCloseClick, relayout and clear walk this list,
     * and each entry's tag holds its WidgetType.
     */
    private final List<View> widgets = new ArrayList<View>();

    private RelativeLayout container;

    private Context context;

    /**
     * Consumes touches on the overlay's empty area and moves focus to the container.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            binding.container.requestFocus();
            return true;
        }
    };
    /**
     * Set by a widget's long click to the view being dragged; the drag listener and moveTo read
     * it.
     */
    View draggedView;
    /**
     * Computed at drag start: offsetX is the start y minus half the view height and offsetY is the
     * start x minus half its width; moveTo adds them back.
     */
    private float offsetX;
    private float offsetY;

    private final View.OnDragListener dragListener = new View.OnDragListener() {
        // Latest drag location within the overlay root, reset to -1 when the drag enters so an old
        // location is not reused.
        private float startX = -1;
        private float startY = -1;
        float lastY;
        float lastX;

        @Override
        public boolean onDrag(View view, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    startX = -1;
                    startY = -1;
                    break;
                // Leaving the overlay still places the view at the last location seen, if one
                // arrived after entering.
                case DragEvent.ACTION_DRAG_EXITED:
                    if (startX != -1 && startY != -1) {
                        moveTo(startX, startY, lastX, lastY);
                    }
                    break;
                // A drop uses the last location reported, not the drop event's own point.
                case DragEvent.ACTION_DROP:
                    moveTo(startX, startY, lastX, lastY);
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    startX = event.getX();
                    startY = event.getY();
                    break;
                case DragEvent.ACTION_DRAG_STARTED:
                    lastX = event.getX();
                    lastY = event.getY();
                    // Example: a start at (300, 500) with a 100x80 view gives offsetX 500 - 40 =
                    // 460 and offsetY 300 - 50 = 250.
                    offsetX = lastY - draggedView.getHeight() / 2;
                    offsetY = lastX - draggedView.getWidth() / 2;
                    break;
            }
            // Returning true for every event keeps the listener receiving the rest of the drag,
            // the drop included.
            return true;
        }
    };

    /**
     * Checks min before max, so when max is below min (a view larger than its parent) the result
     * is max, e.g. clamp(50, 0, -20) gives -20.
     */
    static int clamp(int value, int min, int max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    /**
     * Returns a config holding the saved spot for the given orientation, reading x as top and y as
     * left, or null when nothing has been saved.
     */
    private WidgetConfig loadConfig(ToolbarWidget prefs, int orientation, WidgetConfig.WidgetType type) {
        Point p;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            p = prefs.getLandscapePosition();
        } else {
            p = prefs.getPortraitPosition();
        }
        if (p != null) {
            return new WidgetConfig.WidgetConfigBuilder(type).setTop(p.x).setLeft(p.y).build();
        }
        return null;
    }

    /**
     * Rounds to the nearest pixel: 30 dp at density 2.75 is 82.5 + 0.5, giving 83 px.
     */
    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public WidgetManager(Context context, RelativeLayout container, Handler handler, SharedPreferences prefs) {
        this.context = context;
        this.container = container;
        this.handler = handler;
        this.arrowKeyPrefs = new ArrowKeyPrefs(prefs);
        this.scrollbarPrefs = new ScrollbarPrefs(prefs);
        this.mouseLeftPrefs = new com.galsario.remote.session.widgetview.mouse.MouseLeftPrefs(prefs);
        this.mouseRightPrefs = new MouseRightPrefs(prefs);
        // Inflated without attaching, then added with the layout params that inflation gave it.
        binding = ImageButtonBinding.inflate(LayoutInflater.from(context), container, false);
        binding.getRoot().setOnDragListener(dragListener);
        // Generic motion events on the overlay are consumed, so they do not reach views behind it.
        binding.getRoot().setOnGenericMotionListener(WidgetManager::consumeTouch);
        binding.container.setOnTouchListener(touchListener);
        container.addView(binding.getRoot(), binding.getRoot().getLayoutParams());
        hide();
        binding.button.setOnClickListener(v -> onCloseClick(v));
    }


    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Also reached through closeIfShown(), which clicks the close button.
     */
    private void onCloseClick(View v) {
        LOG.debug("onClick CLOSE");
        hide();
        List<WidgetConfig> configs = new ArrayList<WidgetConfig>();
        for (View view : widgets) {
            // Positions come from each view's current layout, so they reflect the last drag.
            WidgetConfig widgetConfig = new WidgetConfig.WidgetConfigBuilder((WidgetConfig.WidgetType) view.getTag()).setLeft(view.getLeft()).setTop(view.getTop()).build();
            configs.add(widgetConfig);
        }
        // Sends the list as the message object under what 612; the views are removed only after
        // the list has been built from them.
        handler.obtainMessage(612, 0, 0, configs).sendToTarget();
        binding.container.removeAllViews();
    }

    /** The height of the toolbar, which the default spots along the bottom edge keep above. */
    private int toolbarHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
    }

    private void placeLeftOfCenter(View view, RelativeLayout.LayoutParams layoutParams) {
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = toolbarHeight();
        // Puts the view's right edge a center_gap left of the window's middle; the context must be
        // an Activity. Example: a 1080 px window, a 200 px view and a 16 px gap give a left margin
        // of 540 - 200 - 16 = 324.
        int right = ViewUtils.getWindowWidth((Activity) this.context) / 2 - view.getMeasuredWidth();
        layoutParams.leftMargin = right - this.context.getResources().getDimensionPixelSize(R.dimen.center_gap);
    }

    private void moveTo(float startX, float startY, float lastX, float lastY) {
        View layout = (View) draggedView.getParent();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(draggedView.getWidth(), draggedView.getHeight());
        // The offsets cancel lastX and lastY, so the view is centred on the last location: (300,
        // 500) with a 100x80 view gives left 250 and top 460 before clamping.
        params.leftMargin = (int) ((int) (startX - lastX) + offsetY);
        params.topMargin = (int) ((int) (startY - lastY) + offsetX);
        // Keeps the view within the parent's width and height.
        clampToParent(params, layout);
        draggedView.setLayoutParams(params);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Undoes the INVISIBLE set by the long click.
        draggedView.setVisibility(View.VISIBLE);
        // Positions are saved as Point(top, left)
        switch ((WidgetConfig.WidgetType) draggedView.getTag()) {
            // The tag set by addWidget picks which prefs object receives the spot, and the current
            // orientation picks which of its two spots.
            case ARROWKEY:
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.arrowKeyPrefs.setLandscapePosition(new Point(params.topMargin, params.leftMargin));
                } else {
                    this.arrowKeyPrefs.setPortraitPosition(new Point(params.topMargin, params.leftMargin));
                }
                break;
            case SCOLLBAR:
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.scrollbarPrefs.setLandscapePosition(new Point(params.topMargin, params.leftMargin));
                } else {
                    this.scrollbarPrefs.setPortraitPosition(new Point(params.topMargin, params.leftMargin));
                }
                break;
            case MOUSELEFT:
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.mouseLeftPrefs.setLandscapePosition(new Point(params.topMargin, params.leftMargin));
                } else {
                    this.mouseLeftPrefs.setPortraitPosition(new Point(params.topMargin, params.leftMargin));
                }
                break;
            case MOUSERIGHT:
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.mouseRightPrefs.setLandscapePosition(new Point(params.topMargin, params.leftMargin));
                } else {
                    this.mouseRightPrefs.setPortraitPosition(new Point(params.topMargin, params.leftMargin));
                }
                break;
        }
    }

    private void placeRightOfCenter(View view, RelativeLayout.LayoutParams layoutParams) {
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = toolbarHeight();
        // Puts the view's left edge a center_gap right of the window's middle: a 1080 px window
        // and a 16 px gap give 556.
        int right = ViewUtils.getWindowWidth((Activity) this.context) / 2;
        layoutParams.leftMargin = right + this.context.getResources().getDimensionPixelSize(R.dimen.center_gap);
    }


    /**
     * A left of -1 in the config asks for the default spot for that type; any other value is used,
     * with top, as margins from the parent's top-left corner.
     */
    public void addWidget(WidgetConfig config) {
        View widgetView = null;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (config.type) {
            case ARROWKEY:
                ArrowKeyView arrowKeyView = new ArrowKeyView(context, null);
                arrowKeyView.disableKeyClick();
                widgets.add(arrowKeyView);
                widgetView = arrowKeyView;
                if (config.left == -1) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.bottomMargin = toolbarHeight();
                }
                break;
            case SCOLLBAR:
                widgetView = new RelativeLayout(context);
                ScrollWheelView scrollWheel = new ScrollWheelView(context);
                scrollWheel.setSize(30, 100);
                scrollWheel.setCanTouch(false);
                // The wheel is centred in a 60x120 dp wrapper, and the wrapper is the view that is
                // tagged, listed and dragged.
                RelativeLayout.LayoutParams wheelParams = new RelativeLayout.LayoutParams(dpToPx(context, 30), dpToPx(context, 100));
                wheelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                params = new RelativeLayout.LayoutParams(dpToPx(context, 60), dpToPx(context, 120));
                ((ViewGroup) widgetView).addView(scrollWheel, wheelParams);
                widgets.add(widgetView);
                if (config.left == -1) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                }
                break;
            case MOUSELEFT:
                TrackpadView mouseLeftWidgetView = new TrackpadView(context);
                widgetView = mouseLeftWidgetView;
                mouseLeftWidgetView.disableKeyClick();
                widgets.add(widgetView);
                // Both specs are UNSPECIFIED with size 0, so the view reports its natural size,
                // which becomes its fixed layout size; the default placement also needs this
                // measured width.
                widgetView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                params = new RelativeLayout.LayoutParams(widgetView.getMeasuredWidth(), widgetView.getMeasuredHeight());
                if (config.left == -1) {
                    placeLeftOfCenter(widgetView, params);
                }
                break;
            case MOUSERIGHT:
                ButtonMouseView buttonMouseView = new ButtonMouseView(context);
                widgetView = buttonMouseView;
                buttonMouseView.disableKeyClick();
                widgets.add(widgetView);
                widgetView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                params = new RelativeLayout.LayoutParams(widgetView.getMeasuredWidth(), widgetView.getMeasuredHeight());
                if (config.left == -1) {
                    placeRightOfCenter(widgetView, params);
                }
                break;
        }
        if (widgetView != null) {
            // A long press drags the widget itself, passed as the local state, with a shadow of
            // its look, and hides the original while it moves.
            widgetView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
                    ClipData.Item item = new ClipData.Item("");
                    ClipData clipData = new ClipData("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // startDragAndDrop is the API 24 form; older releases use startDrag with
                        // the same arguments.
                        v.startDragAndDrop(clipData, dragShadowBuilder, v, View.DRAG_FLAG_GLOBAL);
                    } else {
                        v.startDrag(clipData, dragShadowBuilder, v, View.DRAG_FLAG_GLOBAL);
                    }


                    v.setVisibility(View.INVISIBLE);
                    draggedView = v;
                    return false;
                }
            });
            if (config.left != -1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.topMargin = (int) config.top;
                params.leftMargin = (int) config.left;
            }

            // The tag is how moveTo, relayout and onCloseClick tell widget types apart.
            widgetView.setTag(config.type);
            binding.container.addView(widgetView, params);
        }

    }

    /**
     * Keeps each margin between 0 and the room left after the view's size, which needs
     * params.width and params.height to be exact sizes, as moveTo supplies.
     */
    public void clampToParent(RelativeLayout.LayoutParams params, View parent) {
        params.leftMargin = clamp(params.leftMargin, 0, parent.getWidth() - params.width);
        params.topMargin = clamp(params.topMargin, 0, parent.getHeight() - params.height);
    }

    public void hide() {
        binding.getRoot().setVisibility(View.GONE);
    }

    public boolean isVisible() {
        // isShown also checks the visibility of every ancestor, so a hidden parent makes this
        // false.
        return binding.getRoot().isShown();
    }

    /**
     * Closing goes through the button click, so positions are sent just as with a tap on close;
     * returns whether anything was closed.
     */
    public boolean closeIfShown() {
        if (isVisible()) {
            binding.button.performClick();
            return true;
        }
        return false;
    }

    /**
     * Does nothing while the overlay is hidden. For each widget it loads the saved spot for the
     * given orientation and falls back to the same default spot addWidget uses when none is saved.
     */
    public void relayout(int orientation) {
        if (!isVisible()) {
            return;
        }
        WidgetConfig config = null;
        for (View view : widgets) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            switch ((WidgetConfig.WidgetType) view.getTag()) {
                case ARROWKEY:
                    config = loadConfig(arrowKeyPrefs, orientation, (WidgetConfig.WidgetType) view.getTag());
                    if (config == null) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.bottomMargin = toolbarHeight();
                        view.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.topMargin = (int) config.top;
                        layoutParams.leftMargin = (int) config.left;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        view.setLayoutParams(layoutParams);
                    }
                    break;
                case SCOLLBAR:
                    // The scroll wrapper keeps its fixed 60x120 dp size in both branches.
                    layoutParams = new RelativeLayout.LayoutParams(dpToPx(context, 60), dpToPx(context, 120));
                    config = loadConfig(scrollbarPrefs, orientation, (WidgetConfig.WidgetType) view.getTag());
                    if (config == null) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        view.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.topMargin = (int) config.top;
                        layoutParams.leftMargin = (int) config.left;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        view.setLayoutParams(layoutParams);
                    }
                    break;
                case MOUSELEFT:
                    // Remeasured so the default spot next to the centre uses the current size.
                    view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    layoutParams = new RelativeLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
                    config = loadConfig(mouseLeftPrefs, orientation, (WidgetConfig.WidgetType) view.getTag());
                    if (config == null) {
                        placeLeftOfCenter(view, layoutParams);
                        view.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.topMargin = (int) config.top;
                        layoutParams.leftMargin = (int) config.left;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        view.setLayoutParams(layoutParams);
                    }
                    break;
                case MOUSERIGHT:
                    view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    layoutParams = new RelativeLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
                    config = loadConfig(mouseRightPrefs, orientation, (WidgetConfig.WidgetType) view.getTag());
                    if (config == null) {
                        placeRightOfCenter(view, layoutParams);
                        view.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.topMargin = (int) config.top;
                        layoutParams.leftMargin = (int) config.left;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        view.setLayoutParams(layoutParams);
                    }
                    break;
            }
        }
    }

    /**
     * Removes every widget added so far, so the set can be built again (for a new orientation).
     */
    public void clear() {
        for (View widget : widgets) {
            binding.container.removeView(widget);
        }
        widgets.clear();
    }

    /**
     * Empties the overlay, detaches it from its parent and drops the reference to that parent.
     */
    public void release() {
        binding.container.removeAllViews();
        container.removeView(binding.getRoot());
        container = null;
    }

    /**
     * bringToFront draws the overlay above sibling views added to the parent later, and focus
     * moves to the container.
     */
    public void show() {
        binding.getRoot().setVisibility(View.VISIBLE);
        binding.container.requestFocus();
        binding.getRoot().bringToFront();
    }
}
