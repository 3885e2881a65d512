/*
 * Binds the preference screen layout: a CoordinatorLayout root holding the preference_content
 * FrameLayout and a Toolbar. bind finds both children, content first, and throws
 * NullPointerException naming whichever ID is missing. The inflate methods load the layout and
 * pass the root to bind, and getRoot returns that root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PreferenceBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FrameLayout preferenceContent;

    @NonNull
    public final Toolbar toolbar;

    private PreferenceBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout preferenceContent, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.preferenceContent = preferenceContent;
        this.toolbar = toolbar;
    }

    @NonNull
    public static PreferenceBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a lookup returns null it still holds the
        // failing ID and the shared throw below reports it. With both views missing, the message
        // names preference_content, because toolbar is never searched.
        int id = com.galsario.remote.pcp.v2.R.id.preference_content;
        FrameLayout preferenceContent = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
        if(preferenceContent != null) {
            id = com.galsario.remote.pcp.v2.R.id.toolbar;
            Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(rootView, id);
            if(toolbar != null) {
                // A root that is not a CoordinatorLayout fails here with ClassCastException rather
                // than the missing-view error.
                return new PreferenceBinding((CoordinatorLayout)rootView, preferenceContent, toolbar);
            }
        }

        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static PreferenceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static PreferenceBinding inflateAttached(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the add below can be conditional; parent must be non-null when
        // attachToParent is true.
        View view = inflater.inflate(com.galsario.remote.pcp.v2.R.layout.activity_preference, parent, false);
        if(attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
