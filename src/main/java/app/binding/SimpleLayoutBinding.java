/*
 * Wraps the item_simple layout, a LinearLayout with no bound children, and exposes only the root
 * through getRoot.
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

public final class SimpleLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    private SimpleLayoutBinding(@NonNull LinearLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SimpleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SimpleLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so the parent shapes only the layout params. When
        // attachToParent is true, the view is added afterwards, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_simple, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SimpleLayoutBinding bind(@NonNull View rootView) {
        // Null is rejected with a NullPointerException whose message is rootView. No child views
        // are checked, so the cast below is the only other failure point.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SimpleLayoutBinding((LinearLayout) rootView);
    }
}
