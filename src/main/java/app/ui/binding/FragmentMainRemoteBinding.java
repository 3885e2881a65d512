/*
 * Holds typed references to every view of the main remote screen in a ConstraintLayout root. The
 * screen has a list with swipe-to-refresh, a search bar, toolbar buttons, an edit bar, favorite
 * controls and several status panels. Both inflate overloads inflate fragment_main_remote and pass
 * the root to bind. bind finds each id in a fixed order. Five of those views are included
 * sub-layouts, and each is handed straight to its own binding's bind, so the fields hold nested
 * binding objects rather than raw views. Construction succeeds only when every lookup and every
 * nested bind succeeds, so no field is ever null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class FragmentMainRemoteBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView add;

    /**
     * Declared as plain View because only the id is needed; cast before using any subclass API.
     */
    @NonNull
    public final View addTwo;

    @NonNull
    public final View addView;

    @NonNull
    public final TextView close;

    @NonNull
    public final LinearLayout editBottomLayout;

    @NonNull
    public final ImageView favorite;

    /**
     * favoriteLeft, favoriteRight, unFavoriteLeft and unFavoriteRight are also plain Views, found
     * and checked like the rest but with no narrower type.
     */
    @NonNull
    public final View favoriteLeft;

    @NonNull
    public final View favoriteRight;

    @NonNull
    public final ConstraintLayout filterToolbarLayout;

    /**
     * Holds a nested binding, not the included view itself. The included view is found by
     * fulong_timeout_error_view and then bound by MainRemoteTimeoutBinding.bind.
     */
    @NonNull
    public final MainRemoteTimeoutBinding fulongTimeoutErrorView;

    @NonNull
    public final Button move;

    /**
     * Like the other nested-binding fields, this is built from the included view found by its id;
     * this class keeps no separate reference to the raw view.
     */
    @NonNull
    public final NoNetworkBinding noNetworkView;

    @NonNull
    public final NoSubscriptionViewBinding noSubscriptionView;

    @NonNull
    public final TextView refreshingHint;

    @NonNull
    public final FragmentMainRemoteEmptyBinding remoteEmpty;

    /**
     * The RecyclerView and SwipeRefreshLayout come from androidx. This class sets no adapter or
     * refresh listener on them.
     */
    @NonNull
    public final RecyclerView remoteRecyclerView;

    @NonNull
    public final SwipeRefreshLayout remoteSwipeRefreshLayout;

    @NonNull
    public final EmptyScheduleBinding scheduleEmptyView;

    /**
     * This is the appcompat SearchView, not the framework one, so listeners and APIs must come
     * from androidx.appcompat.widget.
     */
    @NonNull
    public final SearchView search;

    @NonNull
    public final TextView searchEmptyView;

    @NonNull
    public final LinearLayout searchLayout;

    @NonNull
    public final CheckBox selectAll;

    @NonNull
    public final ImageButton serversDisplayPattern;

    @NonNull
    public final ImageButton serversGroupSelector;

    @NonNull
    public final ImageButton serversRefresh;

    @NonNull
    public final ImageButton serversSortBy;

    @NonNull
    public final ImageView unFavorite;

    @NonNull
    public final View unFavoriteLeft;

    @NonNull
    public final View unFavoriteRight;

    /**
     * Only bind calls this constructor, after all thirty lookups and five nested binds have
     * succeeded. The argument order must match the field order, because many parameters share a
     * type: a swap between two Views or two ImageButtons would still compile.
     */
    private FragmentMainRemoteBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView add,
            @NonNull View addTwo, @NonNull View addView, @NonNull TextView close,
            @NonNull LinearLayout editBottomLayout, @NonNull ImageView favorite,
            @NonNull View favoriteLeft, @NonNull View favoriteRight,
            @NonNull ConstraintLayout filterToolbarLayout,
            @NonNull MainRemoteTimeoutBinding fulongTimeoutErrorView, @NonNull Button move,
            @NonNull NoNetworkBinding noNetworkView,
            @NonNull NoSubscriptionViewBinding noSubscriptionView,
            @NonNull TextView refreshingHint, @NonNull FragmentMainRemoteEmptyBinding remoteEmpty,
            @NonNull RecyclerView remoteRecyclerView,
            @NonNull SwipeRefreshLayout remoteSwipeRefreshLayout,
            @NonNull EmptyScheduleBinding scheduleEmptyView, @NonNull SearchView search,
            @NonNull TextView searchEmptyView, @NonNull LinearLayout searchLayout,
            @NonNull CheckBox selectAll, @NonNull ImageButton serversDisplayPattern,
            @NonNull ImageButton serversGroupSelector, @NonNull ImageButton serversRefresh,
            @NonNull ImageButton serversSortBy, @NonNull ImageView unFavorite,
            @NonNull View unFavoriteLeft, @NonNull View unFavoriteRight) {
        this.rootView = rootView;
        this.add = add;
        this.addTwo = addTwo;
        this.addView = addView;
        this.close = close;
        this.editBottomLayout = editBottomLayout;
        this.favorite = favorite;
        this.favoriteLeft = favoriteLeft;
        this.favoriteRight = favoriteRight;
        this.filterToolbarLayout = filterToolbarLayout;
        this.fulongTimeoutErrorView = fulongTimeoutErrorView;
        this.move = move;
        this.noNetworkView = noNetworkView;
        this.noSubscriptionView = noSubscriptionView;
        this.refreshingHint = refreshingHint;
        this.remoteEmpty = remoteEmpty;
        this.remoteRecyclerView = remoteRecyclerView;
        this.remoteSwipeRefreshLayout = remoteSwipeRefreshLayout;
        this.scheduleEmptyView = scheduleEmptyView;
        this.search = search;
        this.searchEmptyView = searchEmptyView;
        this.searchLayout = searchLayout;
        this.selectAll = selectAll;
        this.serversDisplayPattern = serversDisplayPattern;
        this.serversGroupSelector = serversGroupSelector;
        this.serversRefresh = serversRefresh;
        this.serversSortBy = serversSortBy;
        this.unFavorite = unFavorite;
        this.unFavoriteLeft = unFavoriteLeft;
        this.unFavoriteRight = unFavoriteRight;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainRemoteBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root gets no LayoutParams from a container, so its own size
        // attributes are ignored until something adds it to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainRemoteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here; the parent is used only for LayoutParams. Passing true
        // for attachToParent with a null parent throws at addView below.
        View root = inflater.inflate(R.layout.fragment_main_remote, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView. If an id is missing, the view has already been added to the
        // parent when the exception leaves.
        return bind(root);
    }

    @NonNull
    public static FragmentMainRemoteBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Every step assigns id before its lookup, so a break leaves id holding the first id that
        // was not found. For example, if move is absent, the ten lookups before it succeed, the
        // timeout include is bound, id is left as R.id.move, and the code after the block reports
        // that name.
        missingId: {
            id = R.id.add;
            ImageView add = ViewBindings.findChildViewById(rootView, id);
            if (add == null) {
                break missingId;
            }

            id = R.id.add_two;
            View addTwo = ViewBindings.findChildViewById(rootView, id);
            if (addTwo == null) {
                break missingId;
            }

            id = R.id.add_view;
            View addView = ViewBindings.findChildViewById(rootView, id);
            if (addView == null) {
                break missingId;
            }

            id = R.id.close;
            TextView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.edit_bottom_layout;
            LinearLayout editBottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (editBottomLayout == null) {
                break missingId;
            }

            id = R.id.favorite;
            ImageView favorite = ViewBindings.findChildViewById(rootView, id);
            if (favorite == null) {
                break missingId;
            }

            id = R.id.favorite_left;
            View favoriteLeft = ViewBindings.findChildViewById(rootView, id);
            if (favoriteLeft == null) {
                break missingId;
            }

            id = R.id.favorite_right;
            View favoriteRight = ViewBindings.findChildViewById(rootView, id);
            if (favoriteRight == null) {
                break missingId;
            }

            id = R.id.filter_toolbar_layout;
            ConstraintLayout filterToolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (filterToolbarLayout == null) {
                break missingId;
            }

            id = R.id.fulong_timeout_error_view;
            // Looked up as a plain View because the id names an include; its typed children are
            // resolved by the nested bind on the next line.
            View fulongTimeoutErrorView = ViewBindings.findChildViewById(rootView, id);
            if (fulongTimeoutErrorView == null) {
                break missingId;
            }
            // A failure inside this nested bind leaves the method unchanged, before any later
            // outer id is checked. A missing view inside the include is therefore reported ahead
            // of a missing outer view further down the list.
            MainRemoteTimeoutBinding binding_fulongTimeoutErrorView = MainRemoteTimeoutBinding.bind(fulongTimeoutErrorView);

            id = R.id.move;
            Button move = ViewBindings.findChildViewById(rootView, id);
            if (move == null) {
                break missingId;
            }

            id = R.id.no_network_view;
            View noNetworkView = ViewBindings.findChildViewById(rootView, id);
            if (noNetworkView == null) {
                break missingId;
            }
            // Same pattern as the timeout include: the raw view must exist first, then
            // NoNetworkBinding resolves its children.
            NoNetworkBinding binding_noNetworkView = NoNetworkBinding.bind(noNetworkView);

            id = R.id.no_subscription_view;
            View noSubscriptionView = ViewBindings.findChildViewById(rootView, id);
            if (noSubscriptionView == null) {
                break missingId;
            }
            // Bound only after the no_network_view include has succeeded. The includes are
            // processed strictly in the order they appear in this method.
            NoSubscriptionViewBinding binding_noSubscriptionView = NoSubscriptionViewBinding.bind(noSubscriptionView);

            id = R.id.refreshing_hint;
            TextView refreshingHint = ViewBindings.findChildViewById(rootView, id);
            if (refreshingHint == null) {
                break missingId;
            }

            id = R.id.remote_empty;
            View remoteEmpty = ViewBindings.findChildViewById(rootView, id);
            if (remoteEmpty == null) {
                break missingId;
            }
            // The remote_empty include is bound here; the field named remoteEmpty holds this
            // binding, not the view.
            FragmentMainRemoteEmptyBinding binding_remoteEmpty = FragmentMainRemoteEmptyBinding.bind(remoteEmpty);

            id = R.id.remote_recycler_view;
            RecyclerView remoteRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (remoteRecyclerView == null) {
                break missingId;
            }

            id = R.id.remote_swipe_refresh_layout;
            SwipeRefreshLayout remoteSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (remoteSwipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.schedule_empty_view;
            View scheduleEmptyView = ViewBindings.findChildViewById(rootView, id);
            if (scheduleEmptyView == null) {
                break missingId;
            }
            // The last nested bind; every lookup after it returns a plain widget.
            EmptyScheduleBinding binding_scheduleEmptyView = EmptyScheduleBinding.bind(scheduleEmptyView);

            id = R.id.search;
            SearchView search = ViewBindings.findChildViewById(rootView, id);
            if (search == null) {
                break missingId;
            }

            id = R.id.search_empty_view;
            TextView searchEmptyView = ViewBindings.findChildViewById(rootView, id);
            if (searchEmptyView == null) {
                break missingId;
            }

            id = R.id.search_layout;
            LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            id = R.id.select_all;
            CheckBox selectAll = ViewBindings.findChildViewById(rootView, id);
            if (selectAll == null) {
                break missingId;
            }

            id = R.id.servers_display_pattern;
            ImageButton serversDisplayPattern = ViewBindings.findChildViewById(rootView, id);
            if (serversDisplayPattern == null) {
                break missingId;
            }

            id = R.id.servers_group_selector;
            ImageButton serversGroupSelector = ViewBindings.findChildViewById(rootView, id);
            if (serversGroupSelector == null) {
                break missingId;
            }

            id = R.id.servers_refresh;
            ImageButton serversRefresh = ViewBindings.findChildViewById(rootView, id);
            if (serversRefresh == null) {
                break missingId;
            }

            id = R.id.servers_sort_by;
            ImageButton serversSortBy = ViewBindings.findChildViewById(rootView, id);
            if (serversSortBy == null) {
                break missingId;
            }

            id = R.id.un_favorite;
            ImageView unFavorite = ViewBindings.findChildViewById(rootView, id);
            if (unFavorite == null) {
                break missingId;
            }

            id = R.id.un_favorite_left;
            View unFavoriteLeft = ViewBindings.findChildViewById(rootView, id);
            if (unFavoriteLeft == null) {
                break missingId;
            }

            id = R.id.un_favorite_right;
            View unFavoriteRight = ViewBindings.findChildViewById(rootView, id);
            if (unFavoriteRight == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a ConstraintLayout; a root of any other
            // type passed to bind fails here with a ClassCastException.
            return new FragmentMainRemoteBinding((ConstraintLayout) rootView, add, addTwo, addView,
                    close, editBottomLayout, favorite, favoriteLeft, favoriteRight,
                    filterToolbarLayout, binding_fulongTimeoutErrorView, move, binding_noNetworkView,
                    binding_noSubscriptionView, refreshingHint, binding_remoteEmpty, remoteRecyclerView,
                    remoteSwipeRefreshLayout, binding_scheduleEmptyView, search, searchEmptyView,
                    searchLayout, selectAll, serversDisplayPattern, serversGroupSelector,
                    serversRefresh, serversSortBy, unFavorite, unFavoriteLeft, unFavoriteRight);
        }
        // The numeric id is turned into its package:type/entry name for the message, which shows
        // which view or include is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
