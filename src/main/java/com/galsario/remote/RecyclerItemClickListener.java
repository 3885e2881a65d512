/*
 * Turns touch events on a RecyclerView into item click and long-press callbacks. A GestureDetector
 * is fed every intercepted event. A completed single tap makes onInterceptTouchEvent report a
 * click for the child under the touch, and a long press is reported from the detector's own
 * callback.
 */
package com.galsario.remote;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemLongPress(View childView, int adapterPosition);

        void onItemClick(View childView, int adapterPosition);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes onTouchEvent return true for the lifting event of a single
                // tap, which triggers the click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerItemClickListener.this.listener != null) {
                    // The position is whatever the adapter reports, which can be NO_POSITION for a
                    // child that is being removed.
                    RecyclerItemClickListener.this.listener.onItemLongPress(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        boolean tapped = gestureDetector.onTouchEvent(e);
        if (childView != null && listener != null && tapped) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        // Never intercepts, so the list and its children still get every event for scrolling and
        // their own clicks.
        return false;
    }
}
