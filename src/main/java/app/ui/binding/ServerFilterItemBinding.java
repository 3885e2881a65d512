/*
 * Binds the server_filter_item_layout layout, whose root is a LinearLayout, to typed fields for a
 * nested group layout, a name label, a divider and a radio button. The two inflate overloads
 * create the tree from the resource and delegate to bind. bind looks up the four ids in a fixed
 * order and builds the binding only when every one is found. Otherwise it throws, naming the first
 * missing id. The fields are final and public, so callers read the views directly.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.pcp.v2.R;

/**
 * {@link ViewBinding} implementation for {@code layout/server_filter_item_layout.xml}.
 */
public final class ServerFilterItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout filterGroupLayout;

    @NonNull
    public final TextView filterGroupName;

    /**
     * Typed as plain View, so only View methods are available on the divider without a cast.
     */
    @NonNull
    public final View groupFilterDivider;

    /**
     * Only a reference is kept; this binding sets no checked state, so the initial state comes
     * from the layout or from callers.
     */
    @NonNull
    public final RadioButton groupFilterRadioButton;

    private ServerFilterItemBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout filterGroupLayout, @NonNull TextView filterGroupName,
            @NonNull View groupFilterDivider, @NonNull RadioButton groupFilterRadioButton) {
        this.rootView = rootView;
        this.filterGroupLayout = filterGroupLayout;
        this.filterGroupName = filterGroupName;
        this.groupFilterDivider = groupFilterDivider;
        this.groupFilterRadioButton = groupFilterRadioButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ServerFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ServerFilterItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.server_filter_item_layout, parent, false);
        // Reached only when attachToParent is true, and then parent must not be null. The root was
        // inflated unattached, so it is added here exactly once.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ServerFilterItemBinding bind(@NonNull View rootView) {
        int id;
        // Checks run as filter_group_layout, filter_group_name, group_filter_divider,
        // group_filter_radio_button. For example, with the name and divider both absent, id stops
        // at filter_group_name and the divider is never searched.
        missingId: {
            id = R.id.filter_group_layout;
            LinearLayout filterGroupLayout = ViewBindings.findChildViewById(rootView, id);
            if (filterGroupLayout == null) {
                break missingId;
            }

            id = R.id.filter_group_name;
            TextView filterGroupName = ViewBindings.findChildViewById(rootView, id);
            if (filterGroupName == null) {
                break missingId;
            }

            id = R.id.group_filter_divider;
            View groupFilterDivider = ViewBindings.findChildViewById(rootView, id);
            if (groupFilterDivider == null) {
                break missingId;
            }

            id = R.id.group_filter_radio_button;
            RadioButton groupFilterRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (groupFilterRadioButton == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so binding a tree with a different root type
            // throws ClassCastException.
            return new ServerFilterItemBinding((LinearLayout) rootView, filterGroupLayout,
                    filterGroupName, groupFilterDivider, groupFilterRadioButton);
        }
        // The message reports the resource name of whichever id was last assigned before the
        // break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
