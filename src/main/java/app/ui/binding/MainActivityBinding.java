/*
 * Gives typed access to the activity_main layout, rooted at a DrawerLayout. inflate builds the
 * tree and bind resolves each required view by id in a fixed order, throwing with the resource
 * name of the first id not found. Four of the found views are nested layouts that are bound at
 * once through their own binding classes, so their inner views are checked during this bind as
 * well. The root drawer serves both as getRoot and as the drawerLayout field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainActivityBinding implements ViewBinding {
    /**
     * Same object as drawerLayout; both are the rootView passed to bind.
     */
    @NonNull
    private final DrawerLayout root;

    @NonNull
    public final TextView account;

    @NonNull
    public final ImageView arrow;

    /**
     * Nested binding for the view under banner_freemium; it and the three banner fields that
     * follow are the only fields holding bindings rather than views.
     */
    @NonNull
    public final BannerItemFreemiumBinding bannerFreemium;

    @NonNull
    public final MainBannerNonCommercialBinding bannerNonCommercial;

    @NonNull
    public final MainBannerItemNotificationBinding bannerNotification;

    @NonNull
    public final MainBannerOfflineItemBinding bannerOffline;

    @NonNull
    public final BottomNavigationView bottomNavView;

    @NonNull
    public final LinearLayout bottomNavViewLayout;

    @NonNull
    public final ConstraintLayout displayLayout;

    @NonNull
    public final TextView displayValue;

    /**
     * Not looked up: bind casts rootView itself, so this always equals root.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final TextView email;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final TextView helpLayout;

    @NonNull
    public final TextView icon;

    @NonNull
    public final ConstraintLayout iconLayout;

    @NonNull
    public final ConstraintLayout inboxLayout;

    @NonNull
    public final TextView itemVault;

    @NonNull
    public final View line;

    @NonNull
    public final LinearLayout mainBannerLayout;

    @NonNull
    public final TextView msgCount;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView settingLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final AppBarLayout toolbarLayout;

    /**
     * Private; every argument comes from bind after its lookup succeeded, passed in the same order
     * as the fields.
     */
    private MainActivityBinding(@NonNull DrawerLayout rootView, @NonNull TextView account,
            @NonNull ImageView arrow, @NonNull BannerItemFreemiumBinding bannerFreemium,
            @NonNull MainBannerNonCommercialBinding bannerNonCommercial,
            @NonNull MainBannerItemNotificationBinding bannerNotification,
            @NonNull MainBannerOfflineItemBinding bannerOffline,
            @NonNull BottomNavigationView bottomNavView,
            @NonNull LinearLayout bottomNavViewLayout,
            @NonNull ConstraintLayout displayLayout, @NonNull TextView displayValue,
            @NonNull DrawerLayout drawerLayout, @NonNull TextView email,
            @NonNull FrameLayout fragmentContainer, @NonNull TextView helpLayout,
            @NonNull TextView icon, @NonNull ConstraintLayout iconLayout,
            @NonNull ConstraintLayout inboxLayout, @NonNull TextView itemVault,
            @NonNull View line, @NonNull LinearLayout mainBannerLayout,
            @NonNull TextView msgCount, @NonNull TextView name, @NonNull TextView settingLayout,
            @NonNull Toolbar toolbar, @NonNull AppBarLayout toolbarLayout) {
        this.root = rootView;
        this.account = account;
        this.arrow = arrow;
        this.bannerFreemium = bannerFreemium;
        this.bannerNonCommercial = bannerNonCommercial;
        this.bannerNotification = bannerNotification;
        this.bannerOffline = bannerOffline;
        this.bottomNavView = bottomNavView;
        this.bottomNavViewLayout = bottomNavViewLayout;
        this.displayLayout = displayLayout;
        this.displayValue = displayValue;
        this.drawerLayout = drawerLayout;
        this.email = email;
        this.fragmentContainer = fragmentContainer;
        this.helpLayout = helpLayout;
        this.icon = icon;
        this.iconLayout = iconLayout;
        this.inboxLayout = inboxLayout;
        this.itemVault = itemVault;
        this.line = line;
        this.mainBannerLayout = mainBannerLayout;
        this.msgCount = msgCount;
        this.name = name;
        this.settingLayout = settingLayout;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return root;
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the root element of the layout are not
        // resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the returned view is the DrawerLayout root rather than parent,
        // which bind needs for its cast; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View rootView) {
        // Leaving the block early reports the id of the first missing view.
        int id;
        missingId: {
            // Each step sets id before searching, so a break leaves id naming the view that was
            // not found; views earlier in this order win when several are missing.
            id = R.id.account;
            // findChildViewById looks only below rootView and gives null when no descendant
            // carries the id.
            TextView account = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (account == null) {
                break missingId;
            }

            id = R.id.arrow;
            ImageView arrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.banner_freemium;
            // Kept as a plain View, since it is used only to build the nested binding on the next
            // step.
            View bannerFreemium = ViewBindings.findChildViewById(rootView, id);
            if (bannerFreemium == null) {
                break missingId;
            }
            // Binding the include right away means a view missing inside it throws from
            // BannerItemFreemiumBinding.bind before any later id here is checked; if both that
            // inner view and toolbar are absent, the error names the inner view.
            BannerItemFreemiumBinding bindingBannerFreemium = BannerItemFreemiumBinding.bind(bannerFreemium);

            id = R.id.banner_non_commercial;
            View bannerNonCommercial = ViewBindings.findChildViewById(rootView, id);
            if (bannerNonCommercial == null) {
                break missingId;
            }
            MainBannerNonCommercialBinding bindingBannerNonCommercial = MainBannerNonCommercialBinding.bind(bannerNonCommercial);

            id = R.id.banner_notification;
            View bannerNotification = ViewBindings.findChildViewById(rootView, id);
            if (bannerNotification == null) {
                break missingId;
            }
            MainBannerItemNotificationBinding bindingBannerNotification = MainBannerItemNotificationBinding.bind(bannerNotification);

            id = R.id.banner_offline;
            View bannerOffline = ViewBindings.findChildViewById(rootView, id);
            if (bannerOffline == null) {
                break missingId;
            }
            // Last nested binding; from here on only plain views are looked up, apart from
            // drawerLayout, which comes from the root.
            MainBannerOfflineItemBinding bindingBannerOffline = MainBannerOfflineItemBinding.bind(bannerOffline);

            id = R.id.bottom_nav_view;
            BottomNavigationView bottomNavView = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
            if (bottomNavView == null) {
                break missingId;
            }

            id = R.id.bottom_nav_view_layout;
            LinearLayout bottomNavViewLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomNavViewLayout == null) {
                break missingId;
            }

            id = R.id.display_layout;
            ConstraintLayout displayLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (displayLayout == null) {
                break missingId;
            }

            id = R.id.display_value;
            TextView displayValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (displayValue == null) {
                break missingId;
            }

            // The drawer is rootView itself, which the child search does not cover, so it is cast
            // instead of searched; no id is set for it, and a wrong root type throws
            // ClassCastException rather than the missing-view error.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.email;
            TextView email = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (email == null) {
                break missingId;
            }

            id = R.id.fragment_container;
            FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.help_layout;
            TextView helpLayout = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (helpLayout == null) {
                break missingId;
            }

            id = R.id.icon;
            TextView icon = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.icon_layout;
            ConstraintLayout iconLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (iconLayout == null) {
                break missingId;
            }

            id = R.id.inbox_layout;
            ConstraintLayout inboxLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (inboxLayout == null) {
                break missingId;
            }

            id = R.id.item_vault;
            TextView itemVault = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemVault == null) {
                break missingId;
            }

            id = R.id.line;
            // No cast here, so any view type carrying the line id is accepted into the plain View
            // field.
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.main_banner_layout;
            LinearLayout mainBannerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mainBannerLayout == null) {
                break missingId;
            }

            id = R.id.msg_count;
            TextView msgCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (msgCount == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.setting_layout;
            TextView settingLayout = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (settingLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // This is the androidx.appcompat Toolbar, a different class from the platform
            // android.widget.Toolbar, so the view under this id must be the appcompat one or the
            // cast throws.
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_layout;
            // AppBarLayout from the material library; as the last lookup it is reached only when
            // every earlier id and all four nested bindings resolved.
            AppBarLayout toolbarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            // drawerLayout and the cast rootView are the same object, passed twice to fill both
            // root and the public field.
            return new MainActivityBinding((DrawerLayout) rootView, account, arrow,
                    bindingBannerFreemium, bindingBannerNonCommercial, bindingBannerNotification,
                    bindingBannerOffline, bottomNavView, bottomNavViewLayout, displayLayout,
                    displayValue, drawerLayout, email, fragmentContainer, helpLayout, icon,
                    iconLayout, inboxLayout, itemVault, line, mainBannerLayout, msgCount, name,
                    settingLayout, toolbar, toolbarLayout);
        }
        // Reached only through a break; id still holds the value set just before the failed
        // lookup, and getResourceName turns it into a package:type/entry string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
