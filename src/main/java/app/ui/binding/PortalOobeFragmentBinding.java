/*
 * Binds the fragment_portal_oobe layout: a ConstraintLayout root, a second ConstraintLayout nested
 * within it, and an image view. bind looks up the nested layout and the image in that order and
 * throws with the resource name of whichever is absent first. The inflate overloads create the
 * tree and pass its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class PortalOobeFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    /**
     * A separate ConstraintLayout from the root. It is found by the inner_constraint ID, so the
     * root is never mistaken for it.
     */
    @NonNull
    public final ConstraintLayout innerConstraint;

    @NonNull
    public final ImageView logoImage;

    private PortalOobeFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout innerConstraint, @NonNull ImageView logoImage) {
        this.root = rootView;
        this.innerConstraint = innerConstraint;
        this.logoImage = logoImage;
    }

    @NonNull
    public static PortalOobeFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.inner_constraint;
            // ViewBindings.findChildViewById searches only the root's children and their subtrees,
            // so a root that carried this ID would not satisfy the lookup.
            ConstraintLayout innerConstraint = ViewBindings.findChildViewById(rootView, id);
            if (innerConstraint == null) {
                break missingId;
            }

            id = R.id.logo_image;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout, the same class as
            // innerConstraint but a different view.
            return new PortalOobeFragmentBinding((ConstraintLayout) rootView, innerConstraint,
                    logoImage);
        }
        // Reached only through a break. If inner_constraint is present and logo_image is absent,
        // id holds the logo_image ID and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PortalOobeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PortalOobeFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; attachment is done below. A true attachToParent requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_portal_oobe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
