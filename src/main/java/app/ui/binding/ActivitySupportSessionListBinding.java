/*
 * Holds typed references to the views the support session list screen needs, so callers reach them
 * as fields instead of repeating lookups. Building one goes inflate, then bind, then the private
 * constructor. Inflate creates the view tree, bind finds each required child by id and throws as
 * soon as one is absent, and the constructor only stores the results. Two fields, empty and
 * noNetwork, are themselves bindings over included sub-layouts. All fields are final and set once,
 * so an instance reflects exactly one view tree for its whole life.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

/**
 * View binding for the {@code activity_support_session_list} layout.
 */
public final class ActivitySupportSessionListBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed LinearLayoutCompat because bind
   * casts the root to that type, so a layout whose root is another type fails there with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * A nested binding for the included empty-state layout. Its own bind checks the views inside it,
   * so a view missing in that sub-layout throws from the nested bind, with that layout's id in the
   * message.
   */
  @NonNull
  public final LayoutEmptySupportSessionListBinding empty;

  @NonNull
  public final ConstraintLayout filterToolbarLayout;

  @NonNull
  public final LinearLayoutCompat llList;

  /**
   * Also a nested binding, built the same way as empty. A view missing inside the no-network
   * sub-layout throws from NoNetworkBinding.bind, not from this class.
   */
  @NonNull
  public final NoNetworkBinding noNetwork;

  @NonNull
  public final TextView refreshingHint;

  @NonNull
  public final TextView searchEmptyView;

  @NonNull
  public final ImageButton serversRefresh;

  @NonNull
  public final ImageButton sessionFilter;

  @NonNull
  public final ImageButton sessionSort;

  @NonNull
  public final RecyclerView ssList;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySupportSessionListBinding(@NonNull final LinearLayoutCompat rootView,
      @NonNull final LayoutEmptySupportSessionListBinding empty,
      @NonNull final ConstraintLayout filterToolbarLayout,
      @NonNull final LinearLayoutCompat llList, @NonNull final NoNetworkBinding noNetwork,
      @NonNull final TextView refreshingHint, @NonNull final TextView searchEmptyView,
      @NonNull final ImageButton serversRefresh, @NonNull final ImageButton sessionFilter,
      @NonNull final ImageButton sessionSort, @NonNull final RecyclerView ssList,
      @NonNull final SwipeRefreshLayout swipeRefreshLayout, @NonNull final Toolbar toolbar) {
    this.rootView = rootView;
    this.empty = empty;
    this.filterToolbarLayout = filterToolbarLayout;
    this.llList = llList;
    this.noNetwork = noNetwork;
    this.refreshingHint = refreshingHint;
    this.searchEmptyView = searchEmptyView;
    this.serversRefresh = serversRefresh;
    this.sessionFilter = sessionFilter;
    this.sessionSort = sessionSort;
    this.ssList = ssList;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
  }

  /**
   * Returns the exact view that was passed to bind, which is the top of the tree the caller hands
   * to its host.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. The root therefore gets no layout params from a
   * parent, and the caller must add it somewhere itself.
   */
  @NonNull
  public static ActivitySupportSessionListBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportSessionListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing the parent with attachToRoot false lets LayoutInflater build layout params from the
    // parent without adding the view. The add happens below only when asked, so the view given to
    // bind is always the inflated root, never the parent.
    final View root = inflater.inflate(R.layout.activity_support_session_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view in a fixed order and stops at the first one it cannot find. Each
   * lookup that succeeds narrows nothing for the others, so all twelve must be present for a
   * binding to exist.
   */
  @NonNull
  public static ActivitySupportSessionListBinding bind(@NonNull final View rootView) {
    // Id of the view looked up last, reported when it is missing.
    int id;
    // Every "break missing" leaves this block, skips the return and reaches the throw below, while
    // id still holds the lookup that failed. For example, if every view but the toolbar is found,
    // id equals R.id.toolbar at the throw, and the message names that resource.
    missing: {
      id = R.id.empty;
      final View empty = ViewBindings.findChildViewById(rootView, R.id.empty);
      if (empty == null) {
        break missing;
      }
      // The nested bind runs right after empty is found, before the later lookups. A fault inside
      // the empty layout therefore surfaces before a missing view that comes later in this list.
      final LayoutEmptySupportSessionListBinding binding_empty = LayoutEmptySupportSessionListBinding.bind(empty);
      id = R.id.filter_toolbar_layout;
      final ConstraintLayout filterToolbarLayout = ViewBindings.findChildViewById(rootView, R.id.filter_toolbar_layout);
      if (filterToolbarLayout == null) {
        break missing;
      }
      id = R.id.ll_list;
      final LinearLayoutCompat llList = ViewBindings.findChildViewById(rootView, R.id.ll_list);
      if (llList == null) {
        break missing;
      }
      id = R.id.no_network;
      final View noNetwork = ViewBindings.findChildViewById(rootView, R.id.no_network);
      if (noNetwork == null) {
        break missing;
      }
      final NoNetworkBinding binding_noNetwork = NoNetworkBinding.bind(noNetwork);
      id = R.id.refreshing_hint;
      final TextView refreshingHint = ViewBindings.findChildViewById(rootView, R.id.refreshing_hint);
      if (refreshingHint == null) {
        break missing;
      }
      id = R.id.search_empty_view;
      final TextView searchEmptyView = ViewBindings.findChildViewById(rootView, R.id.search_empty_view);
      if (searchEmptyView == null) {
        break missing;
      }
      id = R.id.servers_refresh;
      final ImageButton serversRefresh = ViewBindings.findChildViewById(rootView, R.id.servers_refresh);
      if (serversRefresh == null) {
        break missing;
      }
      id = R.id.session_filter;
      final ImageButton sessionFilter = ViewBindings.findChildViewById(rootView, R.id.session_filter);
      if (sessionFilter == null) {
        break missing;
      }
      id = R.id.session_sort;
      final ImageButton sessionSort = ViewBindings.findChildViewById(rootView, R.id.session_sort);
      if (sessionSort == null) {
        break missing;
      }
      id = R.id.ss_list;
      final RecyclerView ssList = ViewBindings.findChildViewById(rootView, R.id.ss_list);
      if (ssList == null) {
        break missing;
      }
      id = R.id.swipe_refresh_layout;
      final SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, R.id.swipe_refresh_layout);
      if (swipeRefreshLayout == null) {
        break missing;
      }
      id = R.id.toolbar;
      final Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missing;
      }
      return new ActivitySupportSessionListBinding((LinearLayoutCompat) rootView, binding_empty,
          filterToolbarLayout, llList, binding_noNetwork, refreshingHint, searchEmptyView,
          serversRefresh, sessionFilter, sessionSort, ssList, swipeRefreshLayout, toolbar);
    }
    // getResourceName turns the numeric id into its full resource name, so the message is readable
    // rather than a bare integer.
    final String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so a caller never holds a binding with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
