/*
 * Wraps the empty_linear layout, whose only view is its LinearLayout root. bind just checks and
 * casts the view it is given, and both inflate methods end there. No children are looked up, so no
 * missing-id error is possible, only a null or wrongly typed root.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class EmptyLinearBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    private EmptyLinearBinding(@NonNull LinearLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static EmptyLinearBinding bind(@NonNull View view) {
        // The parameter is marked NonNull, but the check is still performed at run time, so a null
        // view fails with the message rootView.
        if (view == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a LinearLayout.
        return new EmptyLinearBinding((LinearLayout) view);
    }

    @NonNull
    public static EmptyLinearBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static EmptyLinearBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.empty_linear, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
