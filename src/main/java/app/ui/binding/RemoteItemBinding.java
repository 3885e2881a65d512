/*
 * Binds the views of a remote list item layout to typed fields. Either inflate overload inflates
 * the layout and passes its root to bind. bind checks four required children in a fixed order,
 * then either builds the binding or throws a NullPointerException naming the first missing id. The
 * root ConstraintLayout is exposed twice, through getRoot and as contentLinearContainer.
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

public final class RemoteItemBinding implements ViewBinding {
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
   * itemIcon and itemIconFavorite are both ImageViews. Swapping them in a call still compiles but
   * binds each field to the other view.
   */
  private RemoteItemBinding(@NonNull ConstraintLayout rootView,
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
  public static RemoteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself, so parent only shapes the layout parameters; addView does
   * the attaching afterwards. attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static RemoteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_remote_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoteItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException at once. contentLinearContainer is that same root object, not a child
      // found by id.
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

      return new RemoteItemBinding((ConstraintLayout) rootView, contentLinearContainer,
          itemExpandAction, itemIcon, itemIconFavorite, itemSelect);
    }
    // Reached only after a break, with id set to the lookup that failed. For example, a layout
    // lacking both item_icon and item_select reports item_icon, and its full resource name
    // (package:id/entry) ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
