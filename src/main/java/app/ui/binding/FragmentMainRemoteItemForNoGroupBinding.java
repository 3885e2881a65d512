/*
 * Binds a list item layout for remote entries shown without a group. bind looks up the expand
 * button, icon, favorite icon and selection checkbox under the inflated root and stores them with
 * the root. The root ConstraintLayout doubles as the content container, so getRoot and
 * contentContainer return the same object. inflate only creates the tree and leaves all lookups
 * and checks to bind.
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

public final class FragmentMainRemoteItemForNoGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final ImageButton expandAction;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconFavorite;

  @NonNull
  public final CheckBox selectCheckBox;

  /**
   * The parameter names differ from the field names. Position, not name, decides which view lands
   * in which field, so the order must match the call in bind.
   */
  private FragmentMainRemoteItemForNoGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLinearContainer, @NonNull ImageButton itemExpandAction,
      @NonNull ImageView itemIcon, @NonNull ImageView itemIconFavorite,
      @NonNull CheckBox itemSelect) {
    this.rootView = rootView;
    this.contentContainer = contentLinearContainer;
    this.expandAction = itemExpandAction;
    this.icon = itemIcon;
    this.iconFavorite = itemIconFavorite;
    this.selectCheckBox = itemSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainRemoteItemForNoGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainRemoteItemForNoGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated root, not the parent, is returned for bind, while a
    // non-null parent still provides layout params. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_main_remote_item_for_no_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainRemoteItemForNoGroupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root itself serves as the content container.
      ConstraintLayout contentContainer = (ConstraintLayout) rootView;

      id = R.id.item_expand_action;
      ImageButton expandAction = ViewBindings.findChildViewById(rootView, id);
      if (expandAction == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.item_icon_favorite;
      ImageView iconFavorite = ViewBindings.findChildViewById(rootView, id);
      if (iconFavorite == null) {
        break missingId;
      }

      id = R.id.item_select;
      CheckBox selectCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectCheckBox == null) {
        break missingId;
      }

      return new FragmentMainRemoteItemForNoGroupBinding((ConstraintLayout) rootView,
          contentContainer, expandAction, icon, iconFavorite, selectCheckBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
