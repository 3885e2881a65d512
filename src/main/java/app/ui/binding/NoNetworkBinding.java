/*
 * Wraps the layout_no_network layout, whose root is itself the only view this binding exposes, so
 * layout and getRoot return the same NestedScrollView. Both inflate overloads inflate without
 * attaching and then call bind. bind only casts the root, so it never searches for children and
 * can fail only on a null root or a root of another type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;

import com.galsario.remote.pcp.v2.R;

public final class NoNetworkBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final NestedScrollView layout;

    private NoNetworkBinding(@NonNull NestedScrollView rootView, @NonNull NestedScrollView layout) {
        this.rootView = rootView;
        this.layout = layout;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static NoNetworkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NoNetworkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_no_network, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoNetworkBinding bind(@NonNull View rootView) {
        // The annotation is not checked at run time, so this gives a null root a named exception
        // rather than a failure later.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        NestedScrollView layout = (NestedScrollView) rootView;

        return new NoNetworkBinding((NestedScrollView) rootView, layout);
    }
}
