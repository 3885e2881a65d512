/*
 * Binds the calling card list layout: an app bar holding a toolbar, a list that can be refreshed
 * by swiping, and an empty-state sub-layout. It follows the same inflate, bind and constructor
 * path as the other bindings. bind finds the five required views in order and throws as soon as
 * one is missing. The empty field uses the same binding type as the support session list screen,
 * so both screens reach their empty-state views through one class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.galsario.remote.pcp.v2.R;

/**
 * View binding for the {@code fragment_calling_card_list} layout.
 */
public final class FragmentCallingCardListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * The same nested binding type as the empty field of ActivitySupportSessionListBinding. Its
   * inner views are checked by that class's bind, not here.
   */
  @NonNull
  public final LayoutEmptySupportSessionListBinding empty;

  @NonNull
  public final Toolbar headToolbar;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentCallingCardListBinding(@NonNull final LinearLayout rootView,
      @NonNull final AppBarLayout appBarLayout,
      @NonNull final LayoutEmptySupportSessionListBinding empty,
      @NonNull final Toolbar headToolbar, @NonNull final RecyclerView rvList,
      @NonNull final SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.empty = empty;
    this.headToolbar = headToolbar;
    this.rvList = rvList;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallingCardListBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallingCardListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflated against the parent for layout params only. Attaching is a separate step, so the
    // view given to bind is the inflated root.
    final View root = inflater.inflate(R.layout.fragment_calling_card_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallingCardListBinding bind(@NonNull final View rootView) {
    // Id of the view looked up last, reported when it is missing.
    int id;
    // Looks up appBarLayout, empty, head_toolbar, rv_list and swipe_refresh_layout, in that order.
    // For example, if rv_list is absent, id is R.id.rv_list when the block is left, and
    // swipe_refresh_layout is never searched.
    missing: {
      id = R.id.appBarLayout;
      final AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, R.id.appBarLayout);
      if (appBarLayout == null) {
        break missing;
      }
      id = R.id.empty;
      final View empty = ViewBindings.findChildViewById(rootView, R.id.empty);
      if (empty == null) {
        break missing;
      }
      // Binds the sub-layout right away. A missing view inside it throws from the nested bind
      // before head_toolbar is looked up.
      final LayoutEmptySupportSessionListBinding binding_empty = LayoutEmptySupportSessionListBinding.bind(empty);
      id = R.id.head_toolbar;
      final Toolbar headToolbar = ViewBindings.findChildViewById(rootView, R.id.head_toolbar);
      if (headToolbar == null) {
        break missing;
      }
      id = R.id.rv_list;
      final RecyclerView rvList = ViewBindings.findChildViewById(rootView, R.id.rv_list);
      if (rvList == null) {
        break missing;
      }
      id = R.id.swipe_refresh_layout;
      final SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, R.id.swipe_refresh_layout);
      if (swipeRefreshLayout == null) {
        break missing;
      }
      // Reached only when all five lookups succeed. The cast requires the root to be a
      // LinearLayout.
      return new FragmentCallingCardListBinding((LinearLayout) rootView, appBarLayout, binding_empty,
          headToolbar, rvList, swipeRefreshLayout);
    }
    // Resolves the failed id to its resource name for the exception message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
