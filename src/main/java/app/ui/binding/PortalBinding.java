/*
 * Wraps the activity_portal layout, which has a CoordinatorLayout root, and keeps typed references
 * to its portal_content frame and its toolbar. Either inflate overload creates the tree and hands
 * it to bind. bind resolves both ids and builds the binding, or throws naming the first id it
 * cannot find. Once built, the binding only exposes the views it was given and holds no other
 * state.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.galsario.remote.pcp.v2.R;

/**
 * {@link ViewBinding} implementation for {@code layout/activity_portal.xml}.
 */
public final class PortalBinding implements ViewBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FrameLayout portalContent;

    @NonNull
    public final Toolbar toolbar;

    private PortalBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FrameLayout portalContent, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.portalContent = portalContent;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PortalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PortalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A true attachToParent needs a non-null parent, because addView is called on it below.
        // The one-argument inflate always passes null and false, so it never attaches.
        View root = inflater.inflate(R.layout.activity_portal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PortalBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order, portal_content then toolbar. If both are absent, only
        // portal_content is reported, because the block exits at the first miss.
        missingId: {
            id = R.id.portal_content;
            FrameLayout portalContent = ViewBindings.findChildViewById(rootView, id);
            if (portalContent == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // A root that is not a CoordinatorLayout fails this cast with ClassCastException
            // instead of the missing-view exception below.
            return new PortalBinding((CoordinatorLayout) rootView, portalContent, toolbar);
        }
        // getResourceName turns the numeric id into a name of the form package:id/toolbar, so the
        // message names the view rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
