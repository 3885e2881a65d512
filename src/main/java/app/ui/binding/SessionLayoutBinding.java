/*
 * Wraps a view tree inflated from session_layout, and its RelativeLayout root is the only view
 * exposed. bind looks up no children: it checks for null, casts the root and stores it twice, so
 * any RelativeLayout is accepted.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class SessionLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The same object as rootView, set from the root itself in bind.
     */
    @NonNull
    public final RelativeLayout sessionLayout;

    private SessionLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout sessionLayout) {
        this.rootView = rootView;
        this.sessionLayout = sessionLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SessionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SessionLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // addView throws NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.session_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SessionLayoutBinding bind(@NonNull View rootView) {
        // No child lookup can fail here, so this null check on the root is the only failure bind
        // reports besides the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        RelativeLayout sessionLayout = (RelativeLayout) rootView;

        return new SessionLayoutBinding((RelativeLayout) rootView, sessionLayout);
    }
}
