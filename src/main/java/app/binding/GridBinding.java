/*
 * Gives typed access to the grid layout, a LinearLayout root holding a title text and a GridView.
 * Both inflate methods pass the inflated root to bind. bind resolves the children once and exposes
 * the root both through getRoot and as contentLayout.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GridBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final GridView gridView;

    private GridBinding(
            @NonNull LinearLayout root,
            @NonNull LinearLayout contentLayout,
            @NonNull TextView titleText,
            @NonNull GridView gridView) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.gridView = gridView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static GridBinding bind(@NonNull View view) {
        int id;
        missingId: {
            // The cast runs before any lookup, so a root of the wrong type fails with
            // ClassCastException even when the grid_title or grid_view child is also missing.
            LinearLayout contentLayout = (LinearLayout) view;

            // grid_title is checked before grid_view, so when both are absent the exception names
            // grid_title.
            id = R.id.grid_title;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.grid_view;
            GridView gridView = ViewBindings.findChildViewById(view, id);
            if (gridView == null) {
                break missingId;
            }

            // The same LinearLayout fills both the root slot and the contentLayout slot.
            return new GridBinding(
                    contentLayout,
                    contentLayout,
                    titleText,
                    gridView);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static GridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static GridBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // When attachToParent is true the root is added to parent afterwards, so parent must then
        // be non-null.
        View root = inflater.inflate(R.layout.grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
