/*
 * Binds a search bar layout: a ConstraintLayout holding a filter ImageView and an appcompat
 * SearchView. bind checks filter first, then search, and builds the holder only when both exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView filter;

  @NonNull
  public final SearchView search;

  private SearchViewLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView filter,
      @NonNull SearchView search) {
    this.rootView = rootView;
    this.filter = filter;
    this.search = search;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.searchview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchViewLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.filter;
      // The cast assumes the view with this id is an ImageView; a different widget under the same
      // id raises ClassCastException instead of the missing-id error.
      ImageView filter = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.search;
      SearchView search = (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // rootView is kept private and returned by getRoot typed as ConstraintLayout, so callers get
      // the root without casting.
      return new SearchViewLayoutBinding((ConstraintLayout) rootView, filter, search);
    }
    // If filter is absent, search is never looked up, so the message names filter even when both
    // are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
