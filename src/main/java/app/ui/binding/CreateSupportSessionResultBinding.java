/*
 * Binds the fragment_create_support_session_result layout, a ConstraintLayout holding a tab layout
 * plus link and pin sections with their copy, share, close and expired views, to typed final
 * fields. inflate builds the view tree and hands it to bind, which resolves all nineteen child
 * views by id and calls the private constructor only when every lookup succeeds. A caller
 * therefore gets either an instance whose fields are all non-null or an exception naming the first
 * missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.galsario.remote.pcp.v2.R;

/**
 * Instances come only from bind, so holding one means every view below was found under the same
 * root.
 */
public final class CreateSupportSessionResultBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object that was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageButton ibCopyLink;

  @NonNull
  public final ImageButton ibCopyPin;

  @NonNull
  public final ImageButton ibShareLink;

  @NonNull
  public final ImageView ivPinLoading;

  @NonNull
  public final LinearLayoutCompat layoutLink;

  @NonNull
  public final LinearLayoutCompat layoutPinCode;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvCopyLink;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final TextView tvLinkExpired;

  @NonNull
  public final TextView tvLinkTitle;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPinCode;

  @NonNull
  public final TextView tvPinExpired;

  @NonNull
  public final TextView tvPinTitle;

  @NonNull
  public final TextView tvShareLink;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the views without checks; the argument order must match the call in bind, since many
   * parameters share a type and a swap would still compile.
   */
  private CreateSupportSessionResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibClose, @NonNull ImageButton ibCopyLink, @NonNull ImageButton ibCopyPin,
      @NonNull ImageButton ibShareLink, @NonNull ImageView ivPinLoading,
      @NonNull LinearLayoutCompat layoutLink, @NonNull LinearLayoutCompat layoutPinCode,
      @NonNull TabLayout tabLayout, @NonNull TextView tvCopy, @NonNull TextView tvCopyLink,
      @NonNull TextView tvLink, @NonNull TextView tvLinkExpired, @NonNull TextView tvLinkTitle,
      @NonNull TextView tvName, @NonNull TextView tvPinCode, @NonNull TextView tvPinExpired,
      @NonNull TextView tvPinTitle, @NonNull TextView tvShareLink, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ibClose = ibClose;
    this.ibCopyLink = ibCopyLink;
    this.ibCopyPin = ibCopyPin;
    this.ibShareLink = ibShareLink;
    this.ivPinLoading = ivPinLoading;
    this.layoutLink = layoutLink;
    this.layoutPinCode = layoutPinCode;
    this.tabLayout = tabLayout;
    this.tvCopy = tvCopy;
    this.tvCopyLink = tvCopyLink;
    this.tvLink = tvLink;
    this.tvLinkExpired = tvLinkExpired;
    this.tvLinkTitle = tvLinkTitle;
    this.tvName = tvName;
    this.tvPinCode = tvPinCode;
    this.tvPinExpired = tvPinExpired;
    this.tvPinTitle = tvPinTitle;
    this.tvShareLink = tvShareLink;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateSupportSessionResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are not resolved against any container
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateSupportSessionResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attach false so that it returns the inflated root; with true it
    // would return parent instead and the cast in bind would not hold.
    View root = inflater.inflate(R.layout.fragment_create_support_session_result, parent, false);
    // addView is called on parent directly, so attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateSupportSessionResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so when a break fires it still holds the id just tried;
    // e.g. with ib_close and tv_link both missing, the first check breaks, the message names
    // ib_close, and later views are never searched.
    missingId: {
      id = R.id.ib_close;
      // The lookup searches the views under rootView and returns null when none has this id; the
      // result type is inferred from the local, so a view of another class with this id fails with
      // ClassCastException rather than null.
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ib_copy_link;
      ImageButton ibCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (ibCopyLink == null) {
        break missingId;
      }

      id = R.id.ib_copy_pin;
      ImageButton ibCopyPin = ViewBindings.findChildViewById(rootView, id);
      if (ibCopyPin == null) {
        break missingId;
      }

      id = R.id.ib_share_link;
      ImageButton ibShareLink = ViewBindings.findChildViewById(rootView, id);
      if (ibShareLink == null) {
        break missingId;
      }

      id = R.id.iv_pin_loading;
      ImageView ivPinLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivPinLoading == null) {
        break missingId;
      }

      id = R.id.layout_link;
      LinearLayoutCompat layoutLink = ViewBindings.findChildViewById(rootView, id);
      if (layoutLink == null) {
        break missingId;
      }

      id = R.id.layout_pin_code;
      LinearLayoutCompat layoutPinCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutPinCode == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_copy_link;
      TextView tvCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyLink == null) {
        break missingId;
      }

      id = R.id.tv_link;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.tv_link_expired;
      TextView tvLinkExpired = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkExpired == null) {
        break missingId;
      }

      id = R.id.tv_link_title;
      TextView tvLinkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkTitle == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_pin_code;
      TextView tvPinCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPinCode == null) {
        break missingId;
      }

      id = R.id.tv_pin_expired;
      TextView tvPinExpired = ViewBindings.findChildViewById(rootView, id);
      if (tvPinExpired == null) {
        break missingId;
      }

      id = R.id.tv_pin_title;
      TextView tvPinTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPinTitle == null) {
        break missingId;
      }

      id = R.id.tv_share_link;
      TextView tvShareLink = ViewBindings.findChildViewById(rootView, id);
      if (tvShareLink == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups returned non-null; the cast assumes the layout's
      // root element is a ConstraintLayout.
      return new CreateSupportSessionResultBinding((ConstraintLayout) rootView, ibClose,
          ibCopyLink, ibCopyPin, ibShareLink, ivPinLoading, layoutLink, layoutPinCode, tabLayout,
          tvCopy, tvCopyLink, tvLink, tvLinkExpired, tvLinkTitle, tvName, tvPinCode, tvPinExpired,
          tvPinTitle, tvShareLink, tvTitle);
    }
    // getResourceName gives the package:type/entry form, so the message points at the layout entry
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller ever receives a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
