/*
 * Binds the preference_notification layout: an icon, a text view and two divider views inside a
 * CoordinatorLayout root. bind looks up the four children in alphabetical ID order and throws with
 * the resource name of the first one absent. The inflate overloads create the tree and pass it to
 * bind. The root is exposed both through getRoot and as widgetFrame, so changes to either affect
 * the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class NotificationPreferenceBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout root;

    /**
     * Typed only as View, so any view class in the layout satisfies this lookup. The two divider
     * fields offer nothing beyond base View methods.
     */
    @NonNull
    public final View bottomDivider;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView text;

    @NonNull
    public final View topDivider;

    /**
     * Holds the root view itself, not a child. bind assigns it without an ID lookup.
     */
    @NonNull
    public final CoordinatorLayout widgetFrame;

    private NotificationPreferenceBinding(@NonNull CoordinatorLayout rootView,
            @NonNull View bottomDivider, @NonNull ImageView icon, @NonNull TextView text,
            @NonNull View topDivider, @NonNull CoordinatorLayout widgetFrame) {
        this.root = rootView;
        this.bottomDivider = bottomDivider;
        this.icon = icon;
        this.text = text;
        this.topDivider = topDivider;
        this.widgetFrame = widgetFrame;
    }

    @NonNull
    public static NotificationPreferenceBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run bottom_div, icon, text, top_div. When several views are missing, only
        // the first of them in this order is reported.
        missingId: {
            id = R.id.bottom_div;
            View bottomDiv = ViewBindings.findChildViewById(rootView, id);
            if (bottomDiv == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.top_div;
            View topDiv = ViewBindings.findChildViewById(rootView, id);
            if (topDiv == null) {
                break missingId;
            }

            // ViewBindings.findChildViewById searches only the root's children and their subtrees,
            // never the root. That is why the root is reused here instead of looked up, and why
            // this step has no failure path.
            CoordinatorLayout widgetFrame = (CoordinatorLayout) rootView;

            return new NotificationPreferenceBinding((CoordinatorLayout) rootView, bottomDiv, icon,
                    text, topDiv, widgetFrame);
        }
        // Reached only through a break. If icon and top_div were both missing, id would hold the
        // icon ID, because the break at icon skips every later lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static NotificationPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NotificationPreferenceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root takes its layout parameters from parent but is attached only on request. A true
        // flag needs a non-null parent.
        View root = inflater.inflate(R.layout.preference_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }
}
