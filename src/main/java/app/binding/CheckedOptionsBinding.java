/*
 * Wraps one inflated option_checked_text layout. Its root is a LinearLayout holding three checked
 * text views, two inner LinearLayouts, two images and a title. The inflate methods create the tree
 * and call bind, which looks up the eight children in a fixed order and stops at the first one
 * that is absent. The views are stored once in final fields, and callers read them directly
 * instead of calling findViewById.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class CheckedOptionsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final CheckedTextView checkedOne;

    @NonNull
    public final CheckedTextView checkedThree;

    @NonNull
    public final CheckedTextView checkedTwo;

    @NonNull
    public final ImageView imageOne;

    @NonNull
    public final ImageView imageTwo;

    @NonNull
    public final LinearLayout layoutOne;

    @NonNull
    public final LinearLayout layoutTwo;

    @NonNull
    public final TextView textView;

    /**
     * Parameter order differs from field order: after checkedOne and checkedThree come layoutOne,
     * imageOne, checkedTwo, layoutTwo, imageTwo and textView. bind passes its locals in exactly
     * this order, so any reordering here must be matched there, or views of the same type would
     * silently swap fields.
     */
    private CheckedOptionsBinding(@NonNull LinearLayout root,
                                  @NonNull CheckedTextView checkedOne,
                                  @NonNull CheckedTextView checkedThree,
                                  @NonNull LinearLayout layoutOne,
                                  @NonNull ImageView imageOne,
                                  @NonNull CheckedTextView checkedTwo,
                                  @NonNull LinearLayout layoutTwo,
                                  @NonNull ImageView imageTwo,
                                  @NonNull TextView textView) {
        this.root = root;
        this.checkedOne = checkedOne;
        this.checkedThree = checkedThree;
        this.checkedTwo = checkedTwo;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.textView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static CheckedOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CheckedOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root itself when asked; attachToParent true with a null
        // parent throws NullPointerException from addView.
        View root = inflater.inflate(R.layout.option_checked_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CheckedOptionsBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one is reported by its resource name.
        int id;
        // Each lookup sets id first, so a break leaves it on the view that was not found; if
        // iv_two is missing, id equals R.id.iv_two. findChildViewById is generic, so its result is
        // cast to the declared local type, and a view of another class under that ID throws
        // ClassCastException rather than the missing-view exception.
        missingId: {
            id = R.id.icto_one;
            CheckedTextView checkedOne = ViewBindings.findChildViewById(rootView, id);
            if (checkedOne == null) {
                break missingId;
            }

            id = R.id.icto_three;
            CheckedTextView checkedThree = ViewBindings.findChildViewById(rootView, id);
            if (checkedThree == null) {
                break missingId;
            }

            id = R.id.ll_one;
            LinearLayout layoutOne = ViewBindings.findChildViewById(rootView, id);
            if (layoutOne == null) {
                break missingId;
            }

            id = R.id.iv_one;
            ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = R.id.icto_two;
            CheckedTextView checkedTwo = ViewBindings.findChildViewById(rootView, id);
            if (checkedTwo == null) {
                break missingId;
            }

            id = R.id.ll_two;
            LinearLayout layoutTwo = ViewBindings.findChildViewById(rootView, id);
            if (layoutTwo == null) {
                break missingId;
            }

            id = R.id.iv_two;
            ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The root cast fails with ClassCastException if the layout's top view is not a
            // LinearLayout, even after every child was found.
            return new CheckedOptionsBinding((LinearLayout) rootView, checkedOne, checkedThree,
                    layoutOne, imageOne, checkedTwo, layoutTwo, imageTwo, textView);
        }
        // getResourceName returns the full name in the form package:id/entry, so the message shows
        // which entry the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
