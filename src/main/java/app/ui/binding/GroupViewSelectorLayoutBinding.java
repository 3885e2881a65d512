/*
 * Wraps a view tree inflated from group_view_selector_layout and exposes its LinearLayout root and
 * six children: three TextViews, a CheckBox, a RadioButton and a plain View. Both inflate
 * overloads end in bind, which finds each child by ID in a fixed order and throws an exception
 * naming the first one missing. So a returned instance always has all six fields set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GroupViewSelectorLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView collapseAllGroups;

    @NonNull
    public final TextView expandAllGroups;

    @NonNull
    public final CheckBox viewPatternCheckbox;

    /**
     * This field is typed as a plain View, so a view of any class with this ID satisfies the
     * lookup. Only its presence is checked.
     */
    @NonNull
    public final View viewPatternDivider;

    @NonNull
    public final TextView viewPatternName;

    @NonNull
    public final RadioButton viewPatternRadioButton;

    private GroupViewSelectorLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull TextView collapseAllGroups, @NonNull TextView expandAllGroups,
            @NonNull CheckBox viewPatternCheckbox, @NonNull View viewPatternDivider,
            @NonNull TextView viewPatternName, @NonNull RadioButton viewPatternRadioButton) {
        this.rootView = rootView;
        this.collapseAllGroups = collapseAllGroups;
        this.expandAllGroups = expandAllGroups;
        this.viewPatternCheckbox = viewPatternCheckbox;
        this.viewPatternDivider = viewPatternDivider;
        this.viewPatternName = viewPatternName;
        this.viewPatternRadioButton = viewPatternRadioButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupViewSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root detached, with no layout parameters taken from a parent container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GroupViewSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to build the root's layout parameters. Attaching happens below,
        // and parent.addView throws NullPointerException when attachToParent is true but parent is
        // null.
        View root = inflater.inflate(R.layout.group_view_selector_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupViewSelectorLayoutBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its ID for the error below.
        int id;
        missingId:
        {
            // id is overwritten before each lookup. So if expand_all_groups (second) and
            // view_pattern_name (fifth) are both missing, the error names only expand_all_groups.
            id = R.id.collapse_all_groups;
            TextView collapseAllGroups = ViewBindings.findChildViewById(rootView, id);
            if (collapseAllGroups == null) {
                break missingId;
            }

            id = R.id.expand_all_groups;
            TextView expandAllGroups = ViewBindings.findChildViewById(rootView, id);
            if (expandAllGroups == null) {
                break missingId;
            }

            id = R.id.view_pattern_checkbox;
            // Both the CheckBox and the RadioButton below are required, so a layout holding only
            // one of them fails bind.
            CheckBox viewPatternCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (viewPatternCheckbox == null) {
                break missingId;
            }

            id = R.id.view_pattern_divider;
            View viewPatternDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewPatternDivider == null) {
                break missingId;
            }

            id = R.id.view_pattern_name;
            TextView viewPatternName = ViewBindings.findChildViewById(rootView, id);
            if (viewPatternName == null) {
                break missingId;
            }

            id = R.id.view_pattern_radio_button;
            RadioButton viewPatternRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (viewPatternRadioButton == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new GroupViewSelectorLayoutBinding((LinearLayout) rootView, collapseAllGroups,
                    expandAllGroups, viewPatternCheckbox, viewPatternDivider, viewPatternName,
                    viewPatternRadioButton);
        }
        // This line is reached only through a break. getResourceName turns the failed ID into its
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
