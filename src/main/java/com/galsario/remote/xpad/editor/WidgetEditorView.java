/*
 * Wraps a widget built from a WidgetInfo inside a frame that swallows all touches, so in the
 * editor the widget is moved and selected rather than used. Touches reach onTouch and pass to a
 * GestureDetector: a press records where the finger grabbed the frame, a scroll starts a platform
 * drag-and-drop carrying this object as local state, and a long press asks the XpadEditor callback
 * to edit it. showAt places the frame through moveTo, which subtracts that grab offset, clamps the
 * margins into the parent, snaps them to the callback's grid size and writes them back to the
 * model. createView must run before any touch arrives, because it builds both the gesture detector
 * and the inner widget.
 */
package com.galsario.remote.xpad.editor;

import com.galsario.remote.pcp.v2.R;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.xpad.BaseWidget;
import com.galsario.remote.xpad.BitmapFiles;
import com.galsario.remote.xpad.WidgetHost;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WidgetEditorView extends BaseWidget<FrameLayout, WidgetInfo> {
    private static final Logger logger = LoggerFactory.getLogger("ST-XPad");

    /**
     * Used for two things: opening the widget's edit dialog on long press, and supplying the grid
     * size that positions snap to.
     */
    private final XpadEditor callback;

    /**
     * One MATCH_PARENT params object, so the inner widget always fills the wrapping frame.
     */
    private final FrameLayout.LayoutParams
            wrapperParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Null until createView, so onTouch must not run before the view is created.
     */
    private GestureDetector gestureDetector;
    private final GestureDetector.OnGestureListener gestureListener = new WidgetGestureListener();
    private BaseWidget<?, ?> widgetView;
    private final InputSink inputHandler;
    // The location of finger when touch to select this widget, it's has to consider when dragging
    // the widget to let widget can followed our finger move
    private PointF lastTouchPoint;

    /**
     * The min test comes first, so when max < min (parent smaller than widget) a value below min
     * gives min and any other value gives max. Example: clamp(-5, 0, 100) = 0 and clamp(150, 0,
     * 100) = 100.
     */
    static int clamp(int n, int min, int max) {
        return n < min ? min : (n > max ? max : n);
    }

    /**
     * Because interception always wins, the wrapped widget never receives a touch while it is
     * being edited, and its input handler stays idle.
     */
    private static final class TouchBlockingLayout extends FrameLayout {
        // This class use to block framework delivers touch event to child view when parent's
        // onInterceptTouchEvent method return true
        public TouchBlockingLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return true;
        }
    }

    private class WidgetGestureListener implements GestureDetector.OnGestureListener {
        /**
         * Reset by every onDown and set by the first scroll; it is only read on API 28.
         */
        private boolean dragStarted = false;

        @Override
        public boolean onDown(MotionEvent e) {
            WidgetEditorView.this.lastTouchPoint = new PointF(e.getX(), e.getY());
            dragStarted = false;
            // Returning true claims the gesture; with false the view would stop getting the MOVE
            // and UP events that scroll and long-press detection need.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The frame is dragged, not the inner widget, so the highlight moves with it.
            View draggedView = WidgetEditorView.this.getView();

            // The clip text is only an empty plain-text placeholder; the editor view itself is
            // passed as the drag's local state.
            final ClipData.Item clipDataItem = new ClipData.Item("");
            ClipData dragData = new ClipData("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                    clipDataItem);

            // On N and later, other than P, a new drag is started on every scroll callback; before
            // N the older startDrag is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 28 the drag is started only once per gesture
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P || !dragStarted) {
                    draggedView.startDragAndDrop(dragData,
                            new WidgetDragShadowBuilder(draggedView), WidgetEditorView.this,
                            View.DRAG_FLAG_GLOBAL);
                }
            } else {
                draggedView.startDrag(dragData, new WidgetDragShadowBuilder(draggedView),
                        WidgetEditorView.this, View.DRAG_FLAG_GLOBAL);
            }
            dragStarted = true;
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Hands this whole editor wrapper, not the inner widget, to the editor.
            WidgetEditorView.this.callback.editWidget(WidgetEditorView.this);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * The default shadow is anchored at the view's center; this one is anchored where the finger
     * grabbed it. Example: a press at (10, 40) in a 100x100 frame moves the anchor from (50, 50)
     * to (10, 40), so the shadow does not jump under the finger.
     */
    private class WidgetDragShadowBuilder extends View.DragShadowBuilder {
        public WidgetDragShadowBuilder(View view) {
            super(view);
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);

            if (WidgetEditorView.this.lastTouchPoint != null) {
                outShadowTouchPoint.set((int) WidgetEditorView.this.lastTouchPoint.x,
                        (int) WidgetEditorView.this.lastTouchPoint.y);
            }
        }
    }

    public WidgetEditorView(@NonNull final XpadEditor callback, @NonNull RelativeLayout widgetParent,
                            @NonNull final InputSink inputHandler) {
        super();
        this.callback = callback;
        this.inputHandler = inputHandler;
    }

    private void moveTo(float x, float y) {
        final FrameLayout dragged = getView();
        // Precondition: the frame is attached to a RelativeLayout parent, or the casts below fail.
        final View parent = (View) dragged.getParent();
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragged.getLayoutParams();

        // Converts a finger position into the frame's top-left corner. Example: a drop at (230,
        // 118) after grabbing at (10, 8) gives margins (220, 110); with a grid size of 50 they
        // become (200, 100).
        if (this.lastTouchPoint != null) {
            x = x - this.lastTouchPoint.x;
            y = y - this.lastTouchPoint.y;
        }
        layoutParams.leftMargin = (int) x;
        layoutParams.topMargin = (int) y;

        // Clamp layout view position to keep it can be seen at parent view
        this.clampToParent(layoutParams, parent);

        // Quantize widget position to snap to grid
        final int widgetSizeQuanta = this.callback.getWidgetSize();
        // A grid size of zero turns snapping off and avoids dividing by zero. Snapping after
        // clamping keeps the margins in range, because dividing a non-negative margin rounds it
        // down.
        if (widgetSizeQuanta != 0) {
            layoutParams.leftMargin = (layoutParams.leftMargin / widgetSizeQuanta) * widgetSizeQuanta;
            layoutParams.topMargin = (layoutParams.topMargin / widgetSizeQuanta) * widgetSizeQuanta;
        }

        // Reassigning the params makes the parent lay the frame out again at the new margins.
        dragged.setLayoutParams(layoutParams);

        // Update widget's model position
        this.applyPosition(layoutParams);
    }

    /**
     * Expects explicit pixel width and height in the params; the max bound is the parent size
     * minus the widget size, so a widget exactly as wide as its parent can only sit at 0.
     */
    public void clampToParent(@NonNull RelativeLayout.LayoutParams layoutParams, View parent) {
        layoutParams.leftMargin = clamp(layoutParams.leftMargin, 0, parent.getWidth() - layoutParams.width);
        layoutParams.topMargin = clamp(layoutParams.topMargin, 0, parent.getHeight() - layoutParams.height);
    }

    public void hide() {
        // GONE also removes the frame from layout, so it takes no space while hidden.
        this.getView().setVisibility(View.GONE);
    }

    public void showAt(float x, float y) {
        // Moving before showing keeps the widget from appearing briefly at its old position.
        this.moveTo(x, y);
        this.getView().setVisibility(View.VISIBLE);
    }

    @Override
    @NonNull
    protected FrameLayout createView(@NonNull WidgetInfo widget) {
        final WidgetHost host = this.getHost();

        this.gestureDetector = new GestureDetector(host.getContext(),
                this.gestureListener);
        // The inner widget gets the real input handler, but the blocking frame keeps touches from
        // reaching it.
        this.widgetView = BitmapFiles.createWidget(host, widget, this.inputHandler);

        final FrameLayout frameLayout = new TouchBlockingLayout(host.getContext());

        // The highlight is on from creation; setHighlighted later swaps it for null or a fresh
        // copy.
        final Drawable dragToMoveHighlight = host.getContext().getResources().getDrawable(R.drawable.editor_highlight);
        frameLayout.setForeground(dragToMoveHighlight);
        frameLayout.addView(this.widgetView.getView(), this.wrapperParams);

        return frameLayout;
    }

    public void setHighlighted(boolean isHighlight) {
        final Resources resource = this.getHost().getContext().getResources();
        // Show highlight border around when this widget under edit, else just a transparent
        getView().setForeground(isHighlight ? resource.getDrawable(R.drawable.editor_highlight) : null);
    }

    /**
     * Copies the frame's current margins into the model without moving the view.
     */
    public void refreshLayout() {
        this.applyPosition(((RelativeLayout.LayoutParams) this.getView().getLayoutParams()));
    }

    @Override
    public void applyLayout(@NonNull RelativeLayout.LayoutParams layout) {
        // Layout changes go to the inner widget; the wrapping frame's own params are not touched
        // here.
        this.widgetView.applyLayout(layout);
    }

    @Override
    protected void onRelease() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's verdict, which is true for the DOWN event because onDown always
        // claims it.
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }
}
