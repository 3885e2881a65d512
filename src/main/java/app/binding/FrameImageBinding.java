/*
 * Holds a typed reference to the single image view inside a frame layout. It is built either by
 * inflating that layout and binding it or by binding an existing view; the root must be a
 * FrameLayout containing the image, or bind throws.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameImageBinding implements ViewBinding {
    @NonNull
    public final ImageView image;

    @NonNull
    private final FrameLayout root;

    private FrameImageBinding(@NonNull FrameLayout root, @NonNull ImageView image) {
        this.root = root;
        this.image = image;
    }

    @NonNull
    public static FrameImageBinding bind(@NonNull View rootView) {
        int id = R.id.frame_image_image;
        // There is only one required child, so id never changes and the exception message always
        // names the image view when it is absent.
        ImageView image = ViewBindings.findChildViewById(rootView, id);
        if (image != null) {
            return new FrameImageBinding((FrameLayout) rootView, image);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static FrameImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static FrameImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // Passing parent lets the inflater derive layout parameters for the root from it, while
        // false keeps the root detached until the optional addView below.
        View root = inflater.inflate(R.layout.frame_image, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
