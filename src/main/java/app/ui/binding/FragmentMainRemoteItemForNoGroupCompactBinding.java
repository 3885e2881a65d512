/*
 * Binds one compact list row: an expand button, an icon, a favorite marker and a selection
 * checkbox inside a ConstraintLayout. The row's content container is not looked up by id, because
 * it is the root view itself. So contentLinearContainer and getRoot return the same object. As in
 * the other bindings, bind throws on the first required child it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

/**
 * View binding for the {@code fragment_main_remote_item_for_no_group_compact} layout.
 */
public final class FragmentMainRemoteItemForNoGroupCompactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, because bind fills both fields from the single root. A change
   * made through either field affects the other.
   */
  @NonNull
  public final ConstraintLayout contentLinearContainer;

  @NonNull
  public final ImageButton itemExpandAction;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final ImageView itemIconFavorite;

  @NonNull
  public final CheckBox itemSelect;

  private FragmentMainRemoteItemForNoGroupCompactBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout contentLinearContainer,
      @NonNull final ImageButton itemExpandAction, @NonNull final ImageView itemIcon,
      @NonNull final ImageView itemIconFavorite, @NonNull final CheckBox itemSelect) {
    this.rootView = rootView;
    this.contentLinearContainer = contentLinearContainer;
    this.itemExpandAction = itemExpandAction;
    this.itemIcon = itemIcon;
    this.itemIconFavorite = itemIconFavorite;
    this.itemSelect = itemSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainRemoteItemForNoGroupCompactBinding inflate(
      @NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainRemoteItemForNoGroupCompactBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.fragment_main_remote_item_for_no_group_compact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainRemoteItemForNoGroupCompactBinding bind(@NonNull final View rootView) {
    // Id of the view looked up last, reported when it is missing.
    int id;
    missing: {
      // The cast runs before any lookup. A root of another type therefore throws
      // ClassCastException before any missing child could be reported.
      final ConstraintLayout contentLinearContainer = (ConstraintLayout) rootView;
      // The four children are searched in order: expand action, icon, favorite icon, select. The
      // first one that is absent decides which id the message names.
      id = R.id.item_expand_action;
      final ImageButton itemExpandAction = ViewBindings.findChildViewById(rootView, R.id.item_expand_action);
      if (itemExpandAction == null) {
        break missing;
      }
      id = R.id.item_icon;
      final ImageView itemIcon = ViewBindings.findChildViewById(rootView, R.id.item_icon);
      if (itemIcon == null) {
        break missing;
      }
      id = R.id.item_icon_favorite;
      final ImageView itemIconFavorite = ViewBindings.findChildViewById(rootView, R.id.item_icon_favorite);
      if (itemIconFavorite == null) {
        break missing;
      }
      id = R.id.item_select;
      final CheckBox itemSelect = ViewBindings.findChildViewById(rootView, R.id.item_select);
      if (itemSelect == null) {
        break missing;
      }
      // The root is passed twice, once as the root and once as the container, which is why the two
      // fields are the same view.
      return new FragmentMainRemoteItemForNoGroupCompactBinding((ConstraintLayout) rootView,
          contentLinearContainer, itemExpandAction, itemIcon, itemIconFavorite, itemSelect);
    }
    // id holds the last id that was looked up, which is the one that came back null.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
