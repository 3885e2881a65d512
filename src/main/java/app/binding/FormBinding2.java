/*
 * Gives typed access to the form2 layout: a LinearLayout root holding a frame, an edit text, an
 * image, a spinner, a grid and two text views. inflate and inflateWithParent inflate the layout
 * and pass its root to bind. bind resolves all seven children once and fails as soon as one is
 * absent, so a returned binding always has every field set.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FormBinding2 implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final EditText editText;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final Spinner spinner;

    @NonNull
    public final GridView gridView;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    private FormBinding2(
            @NonNull LinearLayout root,
            @NonNull FrameLayout frameLayout,
            @NonNull EditText editText,
            @NonNull ImageView imageView,
            @NonNull Spinner spinner,
            @NonNull GridView gridView,
            @NonNull TextView primaryText,
            @NonNull TextView secondaryText) {
        this.root = root;
        this.frameLayout = frameLayout;
        this.editText = editText;
        this.imageView = imageView;
        this.spinner = spinner;
        this.gridView = gridView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static FormBinding2 bind(@NonNull View view) {
        int id;
        // The lookups run in field order, from form_frame_layout through secondary_text. The first
        // null result breaks out with id left at that child's id. For example, if only
        // form_spinner is missing, the first three lookups succeed and the exception names
        // form_spinner, and the grid and text lookups are never made.
        missingId: {
            id = R.id.form_frame_layout;
            FrameLayout frameLayout = ViewBindings.findChildViewById(view, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.form_edit_text;
            EditText editText = ViewBindings.findChildViewById(view, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.form_image_view;
            ImageView imageView = ViewBindings.findChildViewById(view, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.form_spinner;
            Spinner spinner = ViewBindings.findChildViewById(view, id);
            if (spinner == null) {
                break missingId;
            }

            id = R.id.form_grid_view;
            GridView gridView = ViewBindings.findChildViewById(view, id);
            if (gridView == null) {
                break missingId;
            }

            id = R.id.primary_text;
            TextView primaryText = ViewBindings.findChildViewById(view, id);
            if (primaryText == null) {
                break missingId;
            }

            id = R.id.secondary_text;
            TextView secondaryText = ViewBindings.findChildViewById(view, id);
            if (secondaryText == null) {
                break missingId;
            }

            // The root is cast only after all seven children are found, so a missing child is
            // reported before a wrongly typed root, which would throw ClassCastException here.
            return new FormBinding2(
                    (LinearLayout) view,
                    frameLayout,
                    editText,
                    imageView,
                    spinner,
                    gridView,
                    primaryText,
                    secondaryText);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static FormBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static FormBinding2 inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation does not attach the view itself, and addView does the attaching only when
        // requested. In that case parent must be non-null.
        View root = inflater.inflate(R.layout.form2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
