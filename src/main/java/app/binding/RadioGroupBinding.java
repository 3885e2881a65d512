/*
 * Exposes the RadioGroup, the two RadioButtons and the LinearLayout root of the radio_group_row
 * layout as typed fields. Inflation always ends in bind, which requires all three children and
 * throws a NullPointerException naming the first id it cannot find.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


/**
 * View binding for a {@link LinearLayout} holding a {@link RadioGroup}
 * and two {@link RadioButton}s.
 */
public final class RadioGroupBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final RadioButton firstButton;
    @NonNull
    public final RadioButton secondButton;
    @NonNull
    public final RadioGroup group;

    /**
     * The parameter order puts group between the two buttons, unlike the field order. Place both
     * RadioButton arguments by position with care, because swapping them still compiles.
     */
    private RadioGroupBinding(
        @NonNull LinearLayout root,
        @NonNull RadioButton firstButton,
        @NonNull RadioGroup group,
        @NonNull RadioButton secondButton) {
        this.root = root;
        this.firstButton = firstButton;
        this.group = group;
        this.secondButton = secondButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static RadioGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RadioGroupBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The view is inflated with attach set to false and added afterwards, so the binding
        // always wraps the row root. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.radio_group_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RadioGroupBinding bind(@NonNull View rootView) {
        // Lookups run first_button, radio_group, second_button. Finding the buttons by id from the
        // root does not check that they sit inside group.
        int id = R.id.first_button;
        RadioButton firstButton = ViewBindings.findChildViewById(rootView, id);
        if (firstButton == null) {
            throw missingId(rootView, id);
        }

        id = R.id.radio_group;
        RadioGroup group = ViewBindings.findChildViewById(rootView, id);
        if (group == null) {
            throw missingId(rootView, id);
        }

        id = R.id.second_button;
        RadioButton secondButton = ViewBindings.findChildViewById(rootView, id);
        if (secondButton == null) {
            throw missingId(rootView, id);
        }

        // The root cast comes last, after all three children are found; a root that is not a
        // LinearLayout then throws ClassCastException.
        return new RadioGroupBinding((LinearLayout) rootView, firstButton, group, secondButton);
    }

    private static NullPointerException missingId(@NonNull View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
