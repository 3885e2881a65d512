/*
 * Binds the view_flipper layout, a LinearLayout root, to a ViewFlipper, three buttons and the root
 * itself. bind looks the four children up in a fixed order, reports the first absent one through
 * an exception, and only then takes the root as layoutFlipContainer; both inflate overloads end in
 * bind.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewFlipperBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Filled from R.id.flipper_button, not from an id named button.
     */
    @NonNull
    public final Button button;

    /**
     * The same object as rootView, so getRoot() and this field are interchangeable.
     */
    @NonNull
    public final LinearLayout layoutFlipContainer;

    @NonNull
    public final ViewFlipper viewFlipper1;

    @NonNull
    public final Button viewflipperBtn1;

    @NonNull
    public final Button viewflipperBtn2;

    private ViewFlipperBinding(@NonNull LinearLayout rootView, @NonNull Button button,
            @NonNull LinearLayout layoutFlipContainer, @NonNull ViewFlipper viewFlipper1,
            @NonNull Button viewflipperBtn1, @NonNull Button viewflipperBtn2) {
        this.rootView = rootView;
        this.button = button;
        this.layoutFlipContainer = layoutFlipContainer;
        this.viewFlipper1 = viewFlipper1;
        this.viewflipperBtn1 = viewflipperBtn1;
        this.viewflipperBtn2 = viewflipperBtn2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewFlipperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewFlipperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attachToParent true needs a non-null parent
        // for the addView call below.
        View root = inflater.inflate(R.layout.view_flipper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewFlipperBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            // Lookup order differs from field and constructor order: the flipper comes first, so
            // its absence is reported before any missing button.
            id = R.id.view_flipper1;
            ViewFlipper viewFlipper1 = ViewBindings.findChildViewById(rootView, id);
            if (viewFlipper1 == null) {
                break missingId;
            }

            id = R.id.flipper_button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.viewflipper_btn1;
            Button viewflipperBtn1 = ViewBindings.findChildViewById(rootView, id);
            if (viewflipperBtn1 == null) {
                break missingId;
            }

            id = R.id.viewflipper_btn2;
            Button viewflipperBtn2 = ViewBindings.findChildViewById(rootView, id);
            if (viewflipperBtn2 == null) {
                break missingId;
            }

            // The root is reused rather than searched, since findChildViewById looks below the
            // root; this cast and the one on the next line throw ClassCastException if the root is
            // not a LinearLayout.
            LinearLayout layoutFlipContainer = (LinearLayout) rootView;

            return new ViewFlipperBinding((LinearLayout) rootView, button, layoutFlipContainer,
                    viewFlipper1, viewflipperBtn1, viewflipperBtn2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
