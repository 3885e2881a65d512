/*
 * Wraps one inflated wb_imagetable layout, whose root is a TableLayout holding six images. The
 * inflate methods build the tree and pass it to bind, which requires all six image IDs and passes
 * the views to the private constructor. The root is kept twice, as root and as tableLayout, and
 * the images sit in final fields numbered in lookup order. If any image is absent, bind throws a
 * NullPointerException naming that ID.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class ImageTableBinding implements ViewBinding {
    @NonNull
    private final TableLayout root;

    @NonNull
    public final ImageView image1;

    @NonNull
    public final ImageView image2;

    @NonNull
    public final ImageView image3;

    @NonNull
    public final ImageView image4;

    @NonNull
    public final ImageView image5;

    @NonNull
    public final TableLayout tableLayout;

    @NonNull
    public final ImageView image6;

    /**
     * bind passes the same object for root and tableLayout, so both fields refer to one
     * TableLayout.
     */
    private ImageTableBinding(@NonNull TableLayout root,
                              @NonNull TableLayout tableLayout,
                              @NonNull ImageView image1,
                              @NonNull ImageView image2,
                              @NonNull ImageView image3,
                              @NonNull ImageView image4,
                              @NonNull ImageView image5,
                              @NonNull ImageView image6) {
        this.root = root;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.image5 = image5;
        this.tableLayout = tableLayout;
        this.image6 = image6;
    }

    @Override
    @NonNull
    public TableLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageTableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageTableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root itself when asked; attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.wb_imagetable, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageTableBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // This cast runs before any child lookup, so a root that is not a TableLayout throws
            // ClassCastException even if all six images exist.
            TableLayout tableLayout = (TableLayout) rootView;
            // Each lookup sets id before searching, so a break leaves id on the missing view; if
            // image4 is absent, id equals R.id.image4 and the lookups for image5 and image6 never
            // run.
            id = R.id.image1;
            ImageView image1 = ViewBindings.findChildViewById(rootView, id);
            if (image1 == null) {
                break missingId;
            }

            id = R.id.image2;
            ImageView image2 = ViewBindings.findChildViewById(rootView, id);
            if (image2 == null) {
                break missingId;
            }

            id = R.id.image3;
            ImageView image3 = ViewBindings.findChildViewById(rootView, id);
            if (image3 == null) {
                break missingId;
            }

            id = R.id.image4;
            ImageView image4 = ViewBindings.findChildViewById(rootView, id);
            if (image4 == null) {
                break missingId;
            }

            id = R.id.image5;
            ImageView image5 = ViewBindings.findChildViewById(rootView, id);
            if (image5 == null) {
                break missingId;
            }

            id = R.id.image6;
            ImageView image6 = ViewBindings.findChildViewById(rootView, id);
            if (image6 == null) {
                break missingId;
            }

            // tableLayout is passed twice on purpose, filling both the root and the tableLayout
            // parameters.
            return new ImageTableBinding(tableLayout, tableLayout, image1, image2, image3,
                    image4, image5, image6);
        }
        // getResourceName gives the full package:id/entry name of the missing view for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
