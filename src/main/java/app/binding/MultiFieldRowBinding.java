/*
 * Binds a row with eight required children under a linear layout root: a label, a divider, primary
 * and secondary texts, a checked text view, and left, middle and right inner layouts. bind walks
 * them in that order, with each lookup nested inside the success of the previous one, so the first
 * absent child ends the walk and is the one named in the thrown message. The inflate overloads
 * inflate the row layout, optionally attach it to the given parent, and then pass the root to
 * bind, so a layout missing any child fails at inflate time too.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MultiFieldRowBinding implements ViewBinding {
    @NonNull
    public final CheckedTextView check;

    /**
     * Typed only as View, so any widget class with this id satisfies the lookup; only View methods
     * are available on it without a cast.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout leftContainer;

    @NonNull
    public final TextView label;

    @NonNull
    public final LinearLayout middleContainer;

    @NonNull
    public final TextView primary;

    @NonNull
    public final LinearLayout rightContainer;

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView secondary;

    private MultiFieldRowBinding(@NonNull LinearLayout root, @NonNull TextView label,
            @NonNull View divider, @NonNull TextView primary, @NonNull TextView secondary,
            @NonNull CheckedTextView check, @NonNull LinearLayout leftContainer,
            @NonNull LinearLayout middleContainer, @NonNull LinearLayout rightContainer) {
        this.root = root;
        this.label = label;
        this.divider = divider;
        this.primary = primary;
        this.secondary = secondary;
        this.check = check;
        this.leftContainer = leftContainer;
        this.middleContainer = middleContainer;
        this.rightContainer = rightContainer;
    }

    @NonNull
    public static MultiFieldRowBinding bind(@NonNull View rootView) {
        // Worked case: if label, divider and primary exist but secondary does not, id was last set
        // to the secondary id. The remaining four lookups are skipped, and the exception reads the
        // resource name of secondary.
        int id = R.id.multi_field_row_label;
        TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label != null) {
            id = R.id.multi_field_row_divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider != null) {
                id = R.id.multi_field_row_primary;
                TextView primary = ViewBindings.findChildViewById(rootView, id);
                if (primary != null) {
                    id = R.id.multi_field_row_secondary;
                    TextView secondary = ViewBindings.findChildViewById(rootView, id);
                    if (secondary != null) {
                        id = R.id.multi_field_row_check;
                        CheckedTextView check = ViewBindings.findChildViewById(rootView, id);
                        if (check != null) {
                            id = R.id.multi_field_row_left_container;
                            LinearLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
                            if (leftContainer != null) {
                                id = R.id.multi_field_row_middle_container;
                                LinearLayout middleContainer = ViewBindings.findChildViewById(rootView, id);
                                if (middleContainer != null) {
                                    id = R.id.multi_field_row_right_container;
                                    LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
                                    if (rightContainer != null) {
                                        // Arguments are matched by position to the constructor's
                                        // parameter list, which differs from the field declaration
                                        // order. Fields are assigned by name, so reordering the
                                        // field declarations alone is harmless.
                                        return new MultiFieldRowBinding((LinearLayout) rootView, label, divider, primary, secondary, check, leftContainer, middleContainer, rightContainer);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static MultiFieldRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static MultiFieldRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // Attaching happens after inflation and before bind, so with a parent the row is added
        // even when bind then throws for a missing child.
        View root = inflater.inflate(R.layout.multi_field_row, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
