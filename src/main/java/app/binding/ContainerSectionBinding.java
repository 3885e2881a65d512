/*
 * Binds a linear layout that holds two sections, wrapping the first in a HorizontalBarBinding and
 * the second in a SessionPanelBinding so their own children are reachable through nested bindings.
 * bind finds each section view by id and binds it with that section's own bind method before
 * moving on, so any exception from the first section's bind propagates before the second section
 * is looked up. The root view is handed out both as root and as container, and each nested binding
 * is exposed under two field names.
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
import androidx.viewbinding.ViewBindings;

public final class ContainerSectionBinding implements ViewBinding {
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final HorizontalBarBinding firstSection;

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final SessionPanelBinding secondSection;

    /** The gamepad bar's names for the sections: its profile bar and its key panel. */
    @NonNull
    public final HorizontalBarBinding profiles;

    /**
     * Refers to the same object as secondSection, so anything done through either name is seen
     * through the other.
     */
    @NonNull
    public final SessionPanelBinding panel;

    private ContainerSectionBinding(@NonNull LinearLayout root,
            @NonNull HorizontalBarBinding firstSection, @NonNull SessionPanelBinding secondSection,
            @NonNull LinearLayout container) {
        this.root = root;
        this.firstSection = firstSection;
        this.secondSection = secondSection;
        this.container = container;
        this.profiles = firstSection;
        this.panel = secondSection;
    }

    @NonNull
    public static ContainerSectionBinding bind(@NonNull View rootView) {
        int id = R.id.container_section_first;
        View firstSection = ViewBindings.findChildViewById(rootView, id);
        if (firstSection != null) {
            // The nested bind needs the section's own root view rather than this layout's root, so
            // the child that was found is passed on.
            HorizontalBarBinding firstSectionBinding = HorizontalBarBinding.bind(firstSection);
            id = R.id.container_section_second;
            View secondSection = ViewBindings.findChildViewById(rootView, id);
            if (secondSection != null) {
                SessionPanelBinding secondSectionBinding = SessionPanelBinding.bind(secondSection);
                // The root layout also serves as the container.
                return new ContainerSectionBinding((LinearLayout) rootView, firstSectionBinding, secondSectionBinding, (LinearLayout) rootView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ContainerSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ContainerSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.container_section, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
