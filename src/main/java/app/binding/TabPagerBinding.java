/*
 * Wraps one inflated picker_panel_recyclerview_tab layout, a ConstraintLayout holding a TabLayout
 * and a ViewPager2. The inflate methods create the tree and call bind, which requires tabs and
 * then viewPager and passes them to the private constructor. The root also fills contentLayout, so
 * both refer to one view. Linking the tabs to the pager is left to the caller.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;


public final class TabPagerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final TabLayout tabLayout;

    /**
     * The tabs come before the pager here, while the fields are declared the other way round; bind
     * passes its arguments in this parameter order.
     */
    private TabPagerBinding(@NonNull ConstraintLayout root,
                            @NonNull ConstraintLayout contentLayout,
                            @NonNull TabLayout tabs,
                            @NonNull ViewPager2 pager) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.tabLayout = tabs;
        this.viewPager = pager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root itself when asked; attachToParent true with a null
        // parent throws NullPointerException.
        View root = inflater.inflate(R.layout.picker_panel_recyclerview_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPagerBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // This cast runs before the lookups, so a root that is not a ConstraintLayout throws
            // ClassCastException even when both children exist.
            ConstraintLayout root = (ConstraintLayout) rootView;
            id = R.id.tabs;
            TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            // When viewPager is missing, id equals R.id.viewPager at the break, and the message
            // names it; a missing tabs view stops the search before this line.
            id = R.id.viewPager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            return new TabPagerBinding((ConstraintLayout) rootView, root, tabs, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
