/*
 * Wraps one inflated wb_three_drawables layout, a LinearLayout holding three images with the IDs
 * ImageY, ImagePencil and ImageEraser. The inflate methods build the tree and call bind, which
 * requires the three images in that order. WhiteboardBinding calls bind directly on an included
 * view instead of inflating, so the same checks apply to that nested copy.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class ThreeImagesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageView image1;

    @NonNull
    public final ImageView image2;

    @NonNull
    public final ImageView image3;

    /**
     * image1, image2 and image3 receive ImageY, ImagePencil and ImageEraser, in that order.
     */
    private ThreeImagesBinding(@NonNull LinearLayout root,
                               @NonNull ImageView image1,
                               @NonNull ImageView image2,
                               @NonNull ImageView image3) {
        this.root = root;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ThreeImagesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ThreeImagesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root itself when asked; attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.wb_three_drawables, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThreeImagesBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one is reported by its resource name.
        int id;
        // Each lookup sets id first, so a break leaves it on the missing image; if ImagePencil is
        // absent, id equals R.id.ImagePencil and ImageEraser is never searched.
        missingId: {
            id = R.id.ImageY;
            ImageView image1 = ViewBindings.findChildViewById(rootView, id);
            if (image1 == null) {
                break missingId;
            }

            id = R.id.ImagePencil;
            ImageView image2 = ViewBindings.findChildViewById(rootView, id);
            if (image2 == null) {
                break missingId;
            }

            id = R.id.ImageEraser;
            ImageView image3 = ViewBindings.findChildViewById(rootView, id);
            if (image3 == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException after all
            // three images were found.
            return new ThreeImagesBinding((LinearLayout) rootView, image1, image2, image3);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
