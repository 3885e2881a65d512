/*
 * Gives typed access to the two icons, the label and the LinearLayout root of the icon_row layout.
 * Inflation always goes through bind. bind looks up the children by id in the order first_icon,
 * second_icon, icon_row_label, and throws a NullPointerException naming the first one it cannot
 * find.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


/**
 * View binding for a row with two icons and a label.
 */
public final class IconRowBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull public final ImageView firstIcon;
    @NonNull public final ImageView secondIcon;
    /** The root view itself. */
    @NonNull public final LinearLayout container;
    @NonNull public final TextView label;

    /**
     * bind passes the same LinearLayout as both root and container. The parameter order differs
     * from the field order, so callers must follow the parameters.
     */
    private IconRowBinding(
        @NonNull LinearLayout root,
        @NonNull ImageView firstIcon,
        @NonNull ImageView secondIcon,
        @NonNull LinearLayout container,
        @NonNull TextView label) {
        this.root = root;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.container = container;
        this.label = label;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static IconRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IconRowBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The inflater never attaches the view itself. When attachToParent is true the view is
        // added with addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.icon_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconRowBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.first_icon;
        ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
        if (firstIcon == null) {
            throw missingId(rootView, id);
        }

        id = R.id.second_icon;
        ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
        if (secondIcon == null) {
            throw missingId(rootView, id);
        }

        // Throws ClassCastException if the layout's root is not a LinearLayout. The cast runs
        // after both icons are found, so a missing icon is reported first.
        LinearLayout container = (LinearLayout) rootView;

        id = R.id.icon_row_label;
        TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label == null) {
            throw missingId(rootView, id);
        }

        return new IconRowBinding(container, firstIcon, secondIcon, container, label);
    }

    /**
     * The message carries the full resource name of the id, ending for example in id/second_icon,
     * so the missing child can be found in the layout.
     */
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
