/*
 * A RecyclerView with no behaviour of its own. Its three constructors pass straight to
 * RecyclerView's, so it can be built in code or inflated from layout XML, with or without a
 * default style attribute.
 */
package com.galsario.remote.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of computer groups that the group dialog filters by.
 */
public class GroupFilterRecyclerView extends RecyclerView {
    public GroupFilterRecyclerView(@NonNull Context context) {
        super(context);
    }

    /**
     * The layout inflater calls this two-argument form for an XML tag.
     */
    public GroupFilterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupFilterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
