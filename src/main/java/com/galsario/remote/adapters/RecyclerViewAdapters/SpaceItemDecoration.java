/*
 * Adds a fixed gap above every list row except the one at adapter position 0, by setting the top
 * offset of each row's rectangle. The default gap is 1 pixel.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spaceHeight = 1;

    public SpaceItemDecoration() {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Add space only if it's not the first item
        if (parent.getChildAdapterPosition(view) != 0) {
            // The value is in pixels, so callers convert from dp before passing it.
            outRect.top = spaceHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Draws nothing beyond the default.
        super.onDrawOver(c, parent, state);
    }

    public SpaceItemDecoration(int spaceHeight) {
        this.spaceHeight = spaceHeight;
    }
}
