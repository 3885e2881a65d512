/*
 * Binds the views of the compact remote list item layout to typed fields. It expects the same four
 * child ids, and fills the same fields, as RemoteItemBinding, and only the inflated layout
 * resource differs. Any change to the compact layout must therefore keep all four ids. bind checks
 * them in order and throws, naming the first one absent. The root ConstraintLayout is also exposed
 * as contentLinearContainer.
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

public final class RemoteItemCompactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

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

  /**
   * The two ImageView arguments, itemIcon and itemIconFavorite, are told apart only by position.
   * Reordering them compiles but swaps which view each field holds.
   */
  private RemoteItemCompactBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLinearContainer, @NonNull ImageButton itemExpandAction,
      @NonNull ImageView itemIcon, @NonNull ImageView itemIconFavorite,
      @NonNull CheckBox itemSelect) {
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
  public static RemoteItemCompactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The compact layout is inflated detached, with parent used only for layout parameters.
   * Attaching happens through addView, so attachToParent true must come with a non-null parent.
   */
  @NonNull
  public static RemoteItemCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_remote_item_compact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoteItemCompactBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Casting first means a root of any other type throws ClassCastException before a single id
      // is checked. The container field then refers to the root itself.
      final ConstraintLayout contentLinearContainer = (ConstraintLayout) rootView;
      id = R.id.item_expand_action;
      ImageButton itemExpandAction = ViewBindings.findChildViewById(rootView, id);
      if (itemExpandAction == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_icon_favorite;
      ImageView itemIconFavorite = ViewBindings.findChildViewById(rootView, id);
      if (itemIconFavorite == null) {
        break missingId;
      }

      id = R.id.item_select;
      CheckBox itemSelect = ViewBindings.findChildViewById(rootView, id);
      if (itemSelect == null) {
        break missingId;
      }

      return new RemoteItemCompactBinding((ConstraintLayout) rootView, contentLinearContainer,
          itemExpandAction, itemIcon, itemIconFavorite, itemSelect);
    }
    // Only a break leads here. If item_expand_action is missing, none of the three later ids are
    // ever looked up, so only item_expand_action is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
