/*
 * Wraps the view tree of the file-transfer activity layout and gives typed access to its fourteen
 * child views plus the CoordinatorLayout root. Callers either inflate the layout through one of
 * the two inflate overloads, or hand an already inflated tree to bind. Both inflate overloads end
 * in bind, so every instance comes from bind. bind finds each child by id in a fixed order and
 * builds the object only when all fourteen are present. If any child is missing, it throws and
 * names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.galsario.remote.pcp.v2.R;

public final class ActivityFileTransferBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object that bind receives, cast
   * to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final LinearLayout noPermissionViewContainer;

  @NonNull
  public final ProgressBar outsideProgressBar;

  @NonNull
  public final Button permissionGrantButton;

  @NonNull
  public final TextView permissionHintView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout transferActionContainer;

  @NonNull
  public final Button transferCancelButton;

  @NonNull
  public final Button transferStartButton;

  /**
   * This is the only button declared as MaterialButton, not plain Button. A view with this id of
   * another class fails with ClassCastException when bind assigns the lookup result.
   */
  @NonNull
  public final MaterialButton transferToButton;

  @NonNull
  public final LinearLayout transferToButtonContainer;

  /**
   * Private, so only bind creates instances, and only after every lookup has succeeded. That is
   * why every field can be declared non-null.
   */
  private ActivityFileTransferBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout content, @NonNull FrameLayout fragmentContainer,
      @NonNull ConstraintLayout layoutContainer, @NonNull LinearLayout noPermissionViewContainer,
      @NonNull ProgressBar outsideProgressBar, @NonNull Button permissionGrantButton,
      @NonNull TextView permissionHintView, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar, @NonNull LinearLayout transferActionContainer,
      @NonNull Button transferCancelButton, @NonNull Button transferStartButton,
      @NonNull MaterialButton transferToButton,
      @NonNull LinearLayout transferToButtonContainer) {
    this.rootView = rootView;
    this.content = content;
    this.fragmentContainer = fragmentContainer;
    this.layoutContainer = layoutContainer;
    this.noPermissionViewContainer = noPermissionViewContainer;
    this.outsideProgressBar = outsideProgressBar;
    this.permissionGrantButton = permissionGrantButton;
    this.permissionHintView = permissionHintView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.transferActionContainer = transferActionContainer;
    this.transferCancelButton = transferCancelButton;
    this.transferStartButton = transferStartButton;
    this.transferToButton = transferToButton;
    this.transferToButtonContainer = transferToButtonContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can build layout params that
    // suit the parent's type. Attaching is then decided separately below.
    View root = inflater.inflate(R.layout.activity_file_transfer, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree inflated from this layout, however it was inflated. Lookups search below
   * rootView for each id.
   */
  @NonNull
  public static ActivityFileTransferBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // The id is assigned before each lookup, so after a break it still holds the failed one. For
      // example, if every view up to the toolbar is found but the toolbar is not, id equals
      // R.id.toolbar when control reaches the throw.
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.layout_container;
      ConstraintLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.no_permission_view_container;
      LinearLayout noPermissionViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (noPermissionViewContainer == null) {
        break missingId;
      }

      id = R.id.outside_progress_bar;
      ProgressBar outsideProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (outsideProgressBar == null) {
        break missingId;
      }

      id = R.id.permission_grant_button;
      Button permissionGrantButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionGrantButton == null) {
        break missingId;
      }

      id = R.id.permission_hint_view;
      TextView permissionHintView = ViewBindings.findChildViewById(rootView, id);
      if (permissionHintView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.transfer_action_container;
      LinearLayout transferActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (transferActionContainer == null) {
        break missingId;
      }

      id = R.id.transfer_cancel_button;
      Button transferCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (transferCancelButton == null) {
        break missingId;
      }

      id = R.id.transfer_start_button;
      Button transferStartButton = ViewBindings.findChildViewById(rootView, id);
      if (transferStartButton == null) {
        break missingId;
      }

      id = R.id.transfer_to_button;
      MaterialButton transferToButton = ViewBindings.findChildViewById(rootView, id);
      if (transferToButton == null) {
        break missingId;
      }

      id = R.id.transfer_to_button_container;
      LinearLayout transferToButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (transferToButtonContainer == null) {
        break missingId;
      }

      // The root cast happens only after all children are found. A root of another type throws
      // ClassCastException here, not the missing-view error.
      return new ActivityFileTransferBinding((CoordinatorLayout) rootView, content,
          fragmentContainer, layoutContainer, noPermissionViewContainer, outsideProgressBar,
          permissionGrantButton, permissionHintView, tabLayout, toolbar, transferActionContainer,
          transferCancelButton, transferStartButton, transferToButton, transferToButtonContainer);
    }
    // getResourceName turns the int id into a readable "package:type/entry" name. For a missing
    // toolbar, the message ends in ":id/toolbar". Only the first missing id in lookup order is
    // reported, even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
