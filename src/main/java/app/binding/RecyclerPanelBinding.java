/*
 * Wraps one inflated picker_panel_recyclerview layout, whose root is a ConstraintLayout with a
 * button, a RecyclerView, a subtitle and an optional bottom area. The inflate methods build the
 * tree and call bind, which requires btn_1, recycler_view and tv_sub_title but accepts a layout
 * without bottom_area_layout. The root itself serves as contentLayout. Callers must check
 * optionalLayout for null before using it.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class RecyclerPanelBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final Button button;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Null when the inflated layout has no bottom_area_layout view; the only field that can be
     * null.
     */
    @Nullable
    public final ConstraintLayout optionalLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleText;

    private RecyclerPanelBinding(@NonNull ConstraintLayout root, @NonNull Button button,
            @NonNull ConstraintLayout contentLayout, @Nullable ConstraintLayout optionalLayout,
            @NonNull RecyclerView recyclerView, @NonNull TextView titleText) {
        this.root = root;
        this.button = button;
        this.contentLayout = contentLayout;
        this.optionalLayout = optionalLayout;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root itself when asked; attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.picker_panel_recyclerview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerPanelBinding bind(@NonNull View rootView) {
        // Looks up each child view; the bottom area is optional, the first missing required one is reported.
        int id;
        missingId: {
            Button button;
            id = R.id.btn_1;
            button = ViewBindings.findChildViewById(rootView, id);
            if (button != null) {
                // This local is the root itself and becomes contentLayout, so contentLayout and
                // getRoot return the same view.
                ConstraintLayout root = (ConstraintLayout) rootView;

                View optionalLayout;
                // This lookup has no null check: when the view is absent, optionalLayout stays
                // null and is passed on, and id is overwritten by the next lookup, so
                // bottom_area_layout never appears in the error message.
                id = R.id.bottom_area_layout;
                optionalLayout = ViewBindings.findChildViewById(rootView, id);

                View recyclerView;
                id = R.id.recycler_view;
                recyclerView = ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    RecyclerView recyclerView_ = (RecyclerView) recyclerView;

                    View titleText;
                    id = R.id.tv_sub_title;
                    titleText = ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        TextView titleText_ = (TextView) titleText;

                        // Casting a null optionalLayout to ConstraintLayout yields null without an
                        // exception; a non-null view of another class would throw
                        // ClassCastException here.
                        return new RecyclerPanelBinding((ConstraintLayout) rootView, button, root,
                                (ConstraintLayout) optionalLayout, recyclerView_, titleText_);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
