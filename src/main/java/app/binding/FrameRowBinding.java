/*
 * Wraps the views of the frame_row layout in typed fields, so callers do not need repeated
 * lookups. Both inflate paths build the view tree and hand it to bind. bind finds each required
 * child by id, throws a NullPointerException naming the first id it cannot find, and passes the
 * found views to the private constructor. The root LinearLayout is reachable two ways, through
 * getRoot and through the container field.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


/**
 * View binding for a row with a label, two frames and two checkable items.
 */
public final class FrameRowBinding implements ViewBinding {

    /**
     * Holds the same object as container; the ViewBinding interface reaches it through getRoot.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull public final TextView label;
    @NonNull public final FrameLayout frameOne;
    @NonNull public final FrameLayout frameTwo;
    @NonNull public final CheckedTextView checkOne;
    @NonNull public final CheckedTextView checkTwo;
    /** The root view itself. */
    @NonNull public final LinearLayout container;

    /**
     * The parameters run root, label, container, then the frames and checks, which is not the
     * field declaration order, so bind must pass its arguments in this parameter order.
     */
    private FrameRowBinding(
        @NonNull LinearLayout root,
        @NonNull TextView label,
        @NonNull LinearLayout container,
        @NonNull FrameLayout frameOne,
        @NonNull FrameLayout frameTwo,
        @NonNull CheckedTextView checkOne,
        @NonNull CheckedTextView checkTwo) {
        this.root = root;
        this.label = label;
        this.container = container;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.checkOne = checkOne;
        this.checkTwo = checkTwo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached row; with no parent, the caller applies layout params when it adds the
        // view somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameRowBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The inflater is always told not to attach, and the view is added afterwards, so the
        // returned root is the row and not the parent. When attachToParent is true, parent must be
        // non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.frame_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameRowBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.frame_row_label;
        // Label is looked up before the root cast, so a layout without it fails with the
        // NullPointerException before any ClassCastException from a root that is not a
        // LinearLayout.
        TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label == null) {
            throw missingId(rootView, id);
        }

        LinearLayout root = (LinearLayout) rootView;

        id = R.id.frame_one;
        FrameLayout frameOne = ViewBindings.findChildViewById(rootView, id);
        if (frameOne == null) {
            throw missingId(rootView, id);
        }

        id = R.id.frame_two;
        FrameLayout frameTwo = ViewBindings.findChildViewById(rootView, id);
        if (frameTwo == null) {
            throw missingId(rootView, id);
        }

        id = R.id.check_one;
        CheckedTextView checkOne = ViewBindings.findChildViewById(rootView, id);
        if (checkOne == null) {
            throw missingId(rootView, id);
        }

        id = R.id.check_two;
        CheckedTextView checkTwo = ViewBindings.findChildViewById(rootView, id);
        if (checkTwo == null) {
            throw missingId(rootView, id);
        }

        return new FrameRowBinding(root, label, root, frameOne, frameTwo, checkOne, checkTwo);
    }

    /**
     * Resolves the id to its full resource name for the message; getResourceName throws
     * Resources.NotFoundException if the id has no name.
     */
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
