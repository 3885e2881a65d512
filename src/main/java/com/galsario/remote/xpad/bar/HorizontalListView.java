/*
 * A horizontal AdapterView that holds child views only for the items on screen. It adds children
 * from the adapter at either edge and puts those that scroll off into a queue for reuse. Gestures
 * move a target scroll position, currentX: directly on a drag, or through a Scroller on a fling or
 * a selection. Each onLayout pass clamps currentX to the range from minX to maxX, takes the shift
 * from the last applied offset, then removes, adds and places children by that shift.
 * leftViewIndex and rightViewIndex are the adapter positions just outside the shown range, so
 * child i is item leftViewIndex + 1 + i. Adapter changes arrive through a DataSetObserver that
 * marks the list for a rebuild on the next layout, and a listener is told when items lie beyond
 * either edge.
 */
package com.galsario.remote.xpad.bar;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A horizontally scrolling list that recycles its item views
 * and responds to click and long click.
 */
public class HorizontalListView extends AdapterView<BaseAdapter> {

    /**
     * Bit flags, OR-ed into the value given to AuxiliaryStateListener; 3 means items lie beyond
     * both edges.
     */
    public static final int STATE_HAS_LEFT = 1;
    public static final int STATE_HAS_RIGHT = 2;

    private static final Logger LOG = LoggerFactory.getLogger("ST-XPad");

    private final Scroller scroller = new Scroller(getContext());
    /**
     * Views removed at either edge wait here and go back to adapter.getView as its convertView;
     * poll gives null when the queue is empty.
     */
    private final Queue<View> recycler = new LinkedList<>();

    private BaseAdapter adapter = null;
    /**
     * The scroll position already applied to the children; its difference from currentX is the
     * shift used by the next layout.
     */
    private int displayOffset;
    private int currentX;
    /**
     * The end of the scroll range is unknown until the last item has been added, so it starts
     * unbounded; fillListRight sets it.
     */
    private int maxX = Integer.MAX_VALUE;
    private int minX = 0;
    /**
     * Adapter position just left of the first child, -1 when item 0 is shown; rightViewIndex is
     * the next item to add on the right and equals the count when the last item is shown.
     */
    private int leftViewIndex = -1;
    private int rightViewIndex = -1;
    private int selectedIndex = -1;
    /**
     * Left edge of the first child, relative to this view; it is negative when that child is
     * partly scrolled off.
     */
    private int leftEdgeOffset = 0;
    private boolean dataChanged = false;
    private boolean needsSelectionScroll = false;
    /**
     * Last value sent to the listener, so the listener hears only of changes.
     */
    private int auxiliaryState;
    private AuxiliaryStateListener auxiliaryStateListener;

    /**
     * Notified when items become available or unavailable beyond the left or right edge.
     */
    public interface AuxiliaryStateListener {

        void onAuxiliaryStateChanged(int value);
    }

    /**
     * Init a horizontal listView.
     *
     * @param context current context
     */
    public HorizontalListView(Context context) {
        this(context, ((AttributeSet) null));
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Init a horizontal listView.
     *
     * @param context  current context
     * @param attrs    attributes
     * @param defStyle current definition style attributes
     */
    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, gestureListener);
        reset();
    }


    private void addAndMeasureChild(final View child, int viewPos) {
        // Adds the child without asking for another layout, since this runs inside onLayout;
        // position 0 puts it first and -1 puts it last.
        addViewInLayout(child, viewPos, child.getLayoutParams(), true);
        child.measure(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST)
        );
        // A child taller than this view (its thumbnail bound after this view was measured from
        // the children it had) asks for another measure, which makes this view as tall as it.
        if ((child.getMeasuredHeightAndState() & MEASURED_STATE_TOO_SMALL) != 0) {
            // Posted so the request comes after the layout pass now running.
            post(this::requestLayout);
        }
    }

    private void fillList(final int dx) {
        View child = getChildAt(getChildCount() - 1);
        // Fills the right side first, from the right edge of the last child; with no children both
        // sides start from 0.
        fillListRight(child != null ? child.getRight() : 0, dx);
        child = getChildAt(0);
        fillListLeft(child != null ? child.getLeft() : 0, dx);
    }

    private void fillListLeft(int leftEdge, final int dx) {
        // Prepends while the shifted left edge is still inside the view; e.g. leftEdge -10 and dx
        // 30 give 20, so item leftViewIndex is added. The loop stops once item 0 is shown
        // (leftViewIndex -1).
        while ((leftEdge + dx) > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, recycler.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            // Moves the start of the row left by the same width, so positionItems places the new
            // first child before the old one.
            leftEdgeOffset -= child.getMeasuredWidth();
        }
    }

    private void fillListRight(int rightEdge, final int dx) {
        // Appends while the shifted right edge falls short of the view's width and items remain.
        while ((rightEdge + dx) < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, recycler.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();

            if (rightViewIndex == adapter.getCount() - 1) {
                // Adding the last item fixes the scroll limit; e.g. offset 0 and a last item
                // ending at 900 in a 600-wide view give a maxX of 300.
                maxX = displayOffset + rightEdge - getWidth();
            }

            // Content narrower than the view gives a negative value; 0 keeps it from scrolling at
            // all.
            if (maxX < 0) {
                maxX = 0;
            }
            rightViewIndex++;
        }
    }

    /**
     * Resets positions so the next fill starts at item 0, and clears the sent state so the next
     * update reports again; it does not touch the children, the selection or dataChanged.
     */
    private void reset() {
        displayOffset = 0;
        currentX = 0;
        maxX = Integer.MAX_VALUE;
        minX = 0;
        leftViewIndex = -1;
        rightViewIndex = 0;
        leftEdgeOffset = 0;
        auxiliaryState = 0;
    }

    private void updateAuxiliaryState() {
        if (auxiliaryStateListener == null || adapter == null) {
            return;
        }

        // Built from the edge indices: leftViewIndex 0 or more means an item is hidden on the
        // left, and rightViewIndex below the count means one is hidden on the right.
        int state = 0;
        if (leftViewIndex >= 0) {
            state |= STATE_HAS_LEFT;
        }
        if (rightViewIndex < adapter.getCount()) {
            state |= STATE_HAS_RIGHT;
        }

        if (auxiliaryState != state) {
            auxiliaryState = state;
            auxiliaryStateListener.onAuxiliaryStateChanged(state);
        }
    }

    private void positionItems(final int dx) {
        if (getChildCount() > 0) {
            // The shift is added to the stored left edge, and the children are then laid out left
            // to right from there, each at top 0 and its measured size, the next one starting
            // after the width plus right padding.
            leftEdgeOffset += dx;
            int left = leftEdgeOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth + child.getPaddingRight();
            }
        }
    }

    private void removeNonVisible(final int dx) {
        View child = getChildAt(0);
        // Drops children that end at or left of 0 after the shift; e.g. right 40 and dx -50 give
        // -10. The start of the row moves right by the child's width, and leftViewIndex follows.
        while (child != null && child.getRight() + dx <= 0) {
            leftEdgeOffset += child.getMeasuredWidth();
            recycler.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        // Drops children that start at or beyond the width; rightViewIndex steps back so the item
        // is added again when it scrolls back in.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycler.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling; returning true keeps the detector delivering the rest
            // of the gesture.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, which moves toward later items;
            // clamping and shifting are left to onLayout.
            currentX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because the position moves opposite to the finger; the fling is
            // bounded by minX and maxX, and onLayout reads the scroller's position while it runs.
            scroller.fling(currentX, 0, (int) -velocityX, 0, minX, maxX, 0, 0);
            requestLayout();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isEventInView(e, child)) {
                    OnItemLongClickListener listener = getOnItemLongClickListener();
                    if (listener != null) {
                        // Child i maps to adapter position leftViewIndex + 1 + i.
                        listener.onItemLongClick(HorizontalListView.this, child, leftViewIndex + 1 + i, adapter.getItemId(leftViewIndex + 1 + i));
                    }
                    break;
                }
            }
        }

        private boolean isEventInView(MotionEvent e, View child) {
            Rect childRect = new Rect();
            int[] childPosition = new int[2];
            // Compares in screen coordinates, the event's raw position against the child's place
            // on screen, so nesting offsets do not matter.
            child.getLocationOnScreen(childPosition);
            int left = childPosition[0];
            int right = left + child.getWidth();
            int top = childPosition[1];
            int bottom = top + child.getHeight();
            childRect.set(left, top, right, bottom);
            return childRect.contains((int) e.getRawX(), (int) e.getRawY());
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isEventInView(e, child)) {
                    // Goes through AdapterView's OnItemClickListener, with the same index mapping
                    // as the long press.
                    performItemClick(child, leftViewIndex + 1 + i, adapter.getItemId(leftViewIndex + 1 + i));
                    break;
                }
            }
            return true;
        }
    };

    private void resetList() {
        // Children are removed without being put in the recycle queue; the requested layout then
        // fills again from item 0.
        reset();
        removeAllViewsInLayout();
        this.requestLayout();
    }

    @Override
    public View getSelectedView() {
        View result = null;

        if (selectedIndex >= 0) {
            // Maps the adapter position to a child index; e.g. selection 5 with leftViewIndex 2
            // gives child 2, and getChildAt gives null when that item is off screen.
            result = getChildAt(selectedIndex - leftViewIndex - 1);
        } else if (getChildCount() > 0) {
            result = getChildAt(0);
        }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }

        // Rebuilds from item 0 but keeps the scroll position: after reset displayOffset is 0, so
        // dx becomes minus the old offset and the new children start that far left.
        if (dataChanged) {
            dataChanged = false;
            int oldCurrentX = displayOffset;
            reset();
            removeAllViewsInLayout();
            currentX = oldCurrentX;
        }

        if (scroller.computeScrollOffset()) {
            // While a fling or selection scroll runs, its position replaces currentX.
            currentX = scroller.getCurrX();
        }

        if (currentX <= minX) {
            // Reaching either end stops the scroller, so it stops posting layouts; maxX stays at
            // MAX_VALUE until the last item has been added.
            currentX = minX;
            scroller.forceFinished(true);
        }

        if (currentX >= maxX) {
            currentX = maxX;
            scroller.forceFinished(true);
        }

        // E.g. displayOffset 100 and currentX 130 give dx -30, moving every child 30 px left.
        int dx = displayOffset - currentX;

        // Order matters: removal first, so filling measures from the children that remain;
        // positioning after filling, so new children are placed; displayOffset is updated last
        // because fillListRight uses the old value for maxX.
        removeNonVisible(dx);
        fillList(dx);
        positionItems(dx);
        updateAuxiliaryState();
        displayOffset = currentX;

        // While scrolling, a layout is posted for the next step; once it ends, a selection scroll
        // that could not start earlier, for lack of a measured child, is started.
        if (!scroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    HorizontalListView.this.requestLayout();
                }
            });
        } else if (needsSelectionScroll) {
            scrollToSelection();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is that of the tallest visible child, or 0 with none.
        int height = 0;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childHeight = child.getMeasuredHeight();
            if (childHeight > height) {
                height = childHeight;
            }
        }
        setMinimumHeight(height);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Unless the parent fixes the height, it is forced to the children's height within the
        // parent's limit; the mask drops the too-small bit.
        int heightSize = resolveSizeAndState(height, heightMeasureSpec, 0) & MEASURED_SIZE_MASK;
        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Assigned in the constructor, after the field initialiser has created gestureListener, which
     * it wraps.
     */
    private final GestureDetector gestureDetector;

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            // Stops the old adapter's changes from reaching this view.
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }

        // Queued views came from the old adapter and are not offered to the new one.
        recycler.clear();
        this.adapter = adapter;

        if (this.adapter != null) {
            // Adapters without stable ids are rejected with IllegalArgumentException before any
            // observer is registered.
            if (!this.adapter.hasStableIds()) {
                throw new IllegalArgumentException("requires stable list item id");
            }
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
        resetList();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // Both the detector and the base view see every event; it counts as handled if either
        // handles it.
        return super.onTouchEvent(event) | handled;
    }

    public void setOnAuxiliaryStateChangeListener(AuxiliaryStateListener auxiliaryListener) {
        this.auxiliaryStateListener = auxiliaryListener;
        // Reports the state at once, but only if it differs from the last value sent, which is 0
        // after a reset.
        updateAuxiliaryState();
    }

    @Override
    public void setSelection(int position) {
        selectedIndex = position;
        // Stays true if scrollToSelection cannot start yet, so onLayout retries once no scroll is
        // running.
        needsSelectionScroll = true;
        scrollToSelection();
    }

    public void scrollToSelection() {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        int w = child.getMeasuredWidth();
        if (w == 0) {
            return;
        }
        // Assumes every item is as wide as the first child and puts the item before the selection
        // at the left edge; e.g. width 80 and selection 4 give 240, so item 3 comes first.
        int offset = w * (selectedIndex - 1);
        scroller.forceFinished(true);
        scroller.startScroll(currentX, 0, offset - displayOffset, 0);
        needsSelectionScroll = false;
        // Starts the layouts that step the scroll; onLayout keeps posting them until it ends.
        post(new Runnable() {
            @Override
            public void run() {
                HorizontalListView.this.requestLayout();
            }
        });
    }

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Makes the next onLayout drop all children and rebuild them, keeping the scroll
            // position.
            dataChanged = true;
            if (getChildCount() == 0 && adapter.getCount() > 0) {
                // When nothing is shown, item 0, if the adapter holds one, is added at once.
                View child = adapter.getView(0, recycler.poll(), HorizontalListView.this);
                addAndMeasureChild(child, 0);
            }
            HorizontalListView.this.invalidate();
            HorizontalListView.this.requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Drops everything and starts again from item 0, without keeping the scroll position.
            HorizontalListView.this.resetList();
            HorizontalListView.this.invalidate();
            HorizontalListView.this.requestLayout();
        }
    };

    /** Lays the items out again from the first one, as the adapter holds them now. */
    public void refresh() {
        // An adapter must be set, since its count is read just below.
        resetList();
        // The list is as tall as its children (onMeasure), which onLayout adds after the measure:
        // as for new data, the first item is added at once, so the measure sees one.
        if (adapter.getCount() > 0) {
            dataSetObserver.onChanged();
        }
    }
}
