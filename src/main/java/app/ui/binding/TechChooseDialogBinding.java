/*
 * Binds the tech-choose dialog layout. Its ScrollView root holds a choose layout, a back button, a
 * LinearLayout for dynamic items, two title TextViews, and two included item views, each wrapped
 * in its own SupportSessionChooseItemBinding. bind checks seven IDs in order and binds each
 * included view as soon as it is found. It throws NullPointerException naming the first absent ID.
 * The inflate methods load the layout and pass the root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TechChooseDialogBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayoutCompat chooseLayout;

    /**
     * A nested binding over the view found at first_item rather than a raw view, so its children
     * are reached through that object's fields.
     */
    @NonNull
    public final SupportSessionChooseItemBinding firstItem;

    @NonNull
    public final ImageButton ibBack;

    @NonNull
    public final LinearLayout layoutDynamicItem;

    /**
     * Built from the second_item view with the same binding class as firstItem, so both included
     * views are read through the same set of fields.
     */
    @NonNull
    public final SupportSessionChooseItemBinding secondItem;

    @NonNull
    public final TextView tvListName;

    @NonNull
    public final TextView tvPageTitle;

    private TechChooseDialogBinding(@NonNull ScrollView rootView, @NonNull LinearLayoutCompat chooseLayout, @NonNull SupportSessionChooseItemBinding firstItem, @NonNull ImageButton ibBack, @NonNull LinearLayout layoutDynamicItem, @NonNull SupportSessionChooseItemBinding secondItem, @NonNull TextView tvListName, @NonNull TextView tvPageTitle) {
        this.rootView = rootView;
        this.chooseLayout = chooseLayout;
        this.firstItem = firstItem;
        this.ibBack = ibBack;
        this.layoutDynamicItem = layoutDynamicItem;
        this.secondItem = secondItem;
        this.tvListName = tvListName;
        this.tvPageTitle = tvPageTitle;
    }

    @NonNull
    public static TechChooseDialogBinding bind(@NonNull View rootView) {
        int id = com.galsario.remote.pcp.v2.R.id.choose_layout;
        LinearLayoutCompat chooseLayout = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
        if(chooseLayout != null) {
            id = com.galsario.remote.pcp.v2.R.id.first_item;
            // The included view is looked up as a plain View and bound by its own binding class.
            // An exception from that inner bind ends this method before ib_back and the later IDs
            // are searched.
            View firstItemView = ViewBindings.findChildViewById(rootView, id);
            if(firstItemView != null) {
                SupportSessionChooseItemBinding firstItem = SupportSessionChooseItemBinding.bind(firstItemView);
                id = com.galsario.remote.pcp.v2.R.id.ib_back;
                ImageButton ibBack = (ImageButton)ViewBindings.findChildViewById(rootView, id);
                if(ibBack != null) {
                    id = com.galsario.remote.pcp.v2.R.id.layout_dynamic_item;
                    LinearLayout layoutDynamicItem = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                    if(layoutDynamicItem != null) {
                        id = com.galsario.remote.pcp.v2.R.id.second_item;
                        View secondItemView = ViewBindings.findChildViewById(rootView, id);
                        if(secondItemView != null) {
                            // Bound only after ib_back and layout_dynamic_item were found, so a
                            // failure inside this inner bind surfaces after those checks have
                            // passed.
                            SupportSessionChooseItemBinding secondItem = SupportSessionChooseItemBinding.bind(secondItemView);
                            id = com.galsario.remote.pcp.v2.R.id.tv_list_name;
                            TextView tvListName = (TextView)ViewBindings.findChildViewById(rootView, id);
                            if(tvListName != null) {
                                id = com.galsario.remote.pcp.v2.R.id.tv_page_title;
                                TextView tvPageTitle = (TextView)ViewBindings.findChildViewById(rootView, id);
                                if(tvPageTitle != null) {
                                    // rootView must be a ScrollView; any other root type throws
                                    // ClassCastException here after every lookup succeeded.
                                    return new TechChooseDialogBinding((ScrollView)rootView, chooseLayout, firstItem, ibBack, layoutDynamicItem, secondItem, tvListName, tvPageTitle);
                                }
                            }
                        }
                    }
                }
            }
        }

        // id still holds the ID whose lookup failed. For example, it is layout_dynamic_item when
        // choose_layout, first_item and ib_back were found.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static TechChooseDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static TechChooseDialogBinding inflateAttached(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached; parent only supplies layout params, and attaching happens
        // below.
        View view = inflater.inflate(com.galsario.remote.pcp.v2.R.layout.fragment_tech_choose_dialog, parent, false);
        if(attachToParent) {
            // parent must be non-null when attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(view);
        }

        return bind(view);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }
}
