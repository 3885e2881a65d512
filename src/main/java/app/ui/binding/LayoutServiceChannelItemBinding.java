/*
 * Binds the item layout used for one service channel row: a ConstraintLayout root with an icon, a
 * name, a point view and a session-number text. inflate loads the layout, optionally attaches it,
 * then calls bind. bind looks up the four children in order and returns a filled binding.
 * Otherwise it throws with the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class LayoutServiceChannelItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemName;

  /**
   * Typed as plain View, so any view class carrying this id is accepted without a cast failure.
   */
  @NonNull
  public final View itemPoint;

  @NonNull
  public final TextView itemSessionNumber;

  /**
   * Private, so instances exist only after bind has found all four children.
   */
  private LayoutServiceChannelItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemIcon, @NonNull TextView itemName, @NonNull View itemPoint,
      @NonNull TextView itemSessionNumber) {
    this.rootView = rootView;
    this.itemIcon = itemIcon;
    this.itemName = itemName;
    this.itemPoint = itemPoint;
    this.itemSessionNumber = itemSessionNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutServiceChannelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutServiceChannelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the view is added to parent before bind runs, so parent must not
    // be null in that case.
    View root = inflater.inflate(R.layout.layout_service_channel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutServiceChannelItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // The id is written before each lookup, so after a break it holds the id that failed, for
      // example R.id.item_point when the icon and name were found but the point view was not.
      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_point;
      View itemPoint = ViewBindings.findChildViewById(rootView, id);
      if (itemPoint == null) {
        break missingId;
      }

      id = R.id.item_session_number;
      TextView itemSessionNumber = ViewBindings.findChildViewById(rootView, id);
      if (itemSessionNumber == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every child is present.
      return new LayoutServiceChannelItemBinding((ConstraintLayout) rootView, itemIcon, itemName,
          itemPoint, itemSessionNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
