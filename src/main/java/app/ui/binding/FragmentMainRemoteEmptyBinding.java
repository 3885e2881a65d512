/*
 * Wraps the fragment_main_remote_empty layout, whose root is a NestedScrollView with no child
 * views looked up; inflate creates the tree and bind exposes that one root both through getRoot
 * and through the layout field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;

public final class FragmentMainRemoteEmptyBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView root;

    /**
     * Same object as root; no search by id is done for it.
     */
    @NonNull
    public final NestedScrollView layout;

    private FragmentMainRemoteEmptyBinding(@NonNull NestedScrollView rootView,
            @NonNull NestedScrollView layout) {
        this.root = rootView;
        this.layout = layout;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static FragmentMainRemoteEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainRemoteEmptyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_main_remote_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainRemoteEmptyBinding bind(@NonNull View rootView) {
        // Without this check a null root would pass both casts below, since casting null succeeds,
        // and yield a binding whose fields are null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root of the layout is any other view type.
        NestedScrollView layout = (NestedScrollView) rootView;
        return new FragmentMainRemoteEmptyBinding((NestedScrollView) rootView, layout);
    }
}
