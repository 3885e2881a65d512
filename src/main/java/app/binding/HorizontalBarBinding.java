/*
 * Binds the horizontal bar layout: a LinearLayout root holding a HorizontalListView and two
 * ImageViews. bind finds the three children by ID and uses the root itself as the container. The
 * constructor stores each child under two field names, so callers can use either name. inflate
 * builds the layout and delegates to bind, and a missing child ID ends in a NullPointerException
 * naming that ID.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.galsario.remote.xpad.bar.HorizontalListView;

public final class HorizontalBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalListView listView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  /**
   * This is the root view itself, assigned in bind, not a separate child; container and getRoot()
   * return the same object.
   */
  @NonNull
  public final LinearLayout container;

  /** The gamepad bar's names for the same views: the profile list and its scroll indicators. */
  @NonNull
  public final HorizontalListView profileList;

  @NonNull
  public final ImageView leftIndicator;

  @NonNull
  public final ImageView rightIndicator;

  private HorizontalBarBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalListView listView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.listView = listView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.container = container;
    // Each alias is the same reference as its counterpart: profileList == listView, leftIndicator
    // == firstImage and rightIndicator == secondImage. A change made through one name is visible
    // through the other.
    this.profileList = listView;
    this.leftIndicator = firstImage;
    this.rightIndicator = secondImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from the parent while attach stays false; the view is added below
    // only on request, so passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.horizontal_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalBarBinding bind(@NonNull View rootView) {
    // id tracks the ID being looked up, so the error after the block names the first child that
    // was not found.
    int id;
    missingId: {
      id = R.id.horizontal_bar_list;
      HorizontalListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.horizontal_bar_first_image;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.horizontal_bar_second_image;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById only searches the views under the root, so the container is
      // taken by casting the root instead of looking it up. This throws ClassCastException if the
      // root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      return new HorizontalBarBinding((LinearLayout) rootView, listView, firstImage, secondImage,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
