/*
 * Wraps one inflated list_item_message_center tree with a ConstraintLayout root and keeps
 * references to its three text views and one plain view. The inflate methods build the tree and
 * hand it to bind, and bind can also take a tree inflated elsewhere. bind finds the four children
 * in a fixed order and throws at the first missing one, so a returned binding always has all four.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class ListItemMessageCenterBinding implements ViewBinding {

    /**
     * The root of the layout.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView content;

    /**
     * Typed only as View, so only the generic View API is reachable through this field, with no
     * cast.
     */
    @NonNull
    public final View point;

    @NonNull
    public final TextView time;

    @NonNull
    public final TextView title;

    private ListItemMessageCenterBinding(@NonNull ConstraintLayout root,
            @NonNull TextView content,
            @NonNull View point,
            @NonNull TextView time,
            @NonNull TextView title) {
        this.root = root;
        this.content = content;
        this.point = point;
        this.time = time;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ListItemMessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's own layout params from the layout file are not
        // resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemMessageCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to resolve layout params. The root is added by hand when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.list_item_message_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemMessageCenterBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // The lookups run in field order, so if both time and title are missing, time is the
            // one the exception names.
            id = R.id.content;
            TextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.point;
            View point = ViewBindings.findChildViewById(rootView, id);
            if (point == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast to ConstraintLayout throws ClassCastException if bind gets a tree with a
            // different root type.
            return new ListItemMessageCenterBinding((ConstraintLayout) rootView, content, point,
                    time, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
