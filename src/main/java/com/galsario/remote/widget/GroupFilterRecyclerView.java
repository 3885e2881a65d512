package com.galsario.remote.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of groups in the group filter of the computer list (layout group_select_layout).
 */
public class GroupFilterRecyclerView extends RecyclerView {

    public GroupFilterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
