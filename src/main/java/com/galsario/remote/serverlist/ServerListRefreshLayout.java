/*
 * A SwipeRefreshLayout that decides whether its content is scrolled by checking a list view passed
 * in through setListView, and falls back to the library's own check when none is set.
 */
package com.galsario.remote.serverlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ServerListRefreshLayout extends SwipeRefreshLayout {

    private ViewGroup listView;

    public ServerListRefreshLayout(Context context) {
        super(context);
    }

    public ServerListRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ViewGroup listView) {
        this.listView = listView;
    }

    @Override
    public boolean canChildScrollUp() {
        if(listView != null) {
            View firstChild = listView.getChildAt(0);
            // The content counts as scrolled when the first child is offset, for example top -40,
            // which stops the pull from starting a refresh; an empty list counts as not scrolled.
            return firstChild != null && firstChild.getTop() != 0;
        } else {
            return super.canChildScrollUp();
        }
    }
}
