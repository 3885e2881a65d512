/*
 * Binds one session row rooted in a ConstraintLayout: a more button, seven image views, a title
 * container and four text views. inflate builds the row from its layout and passes the root to
 * bind, which finds all thirteen children by id in alphabetical order before building the binding.
 * When a child is absent, bind throws a NullPointerException whose message names that child's
 * resource. Callers can therefore use every public field without null checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class ServiceSessionItemBinding implements ViewBinding {
  /**
   * Private; exposed through getRoot, whose ConstraintLayout return type narrows ViewBinding's
   * View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibMore;

  @NonNull
  public final ImageView ivCallingCard;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivPsa;

  @NonNull
  public final ImageView ivSelfTech;

  @NonNull
  public final ImageView ivSupport;

  @NonNull
  public final ImageView ivTechnician;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final ImageView point;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  /**
   * Eight parameters are ImageView or its subclass ImageButton, and four are TextView, so passing
   * them out of order would still compile. The order here must match both the field list and the
   * argument list in bind.
   */
  private ServiceSessionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibMore, @NonNull ImageView ivCallingCard, @NonNull ImageView ivIcon,
      @NonNull ImageView ivPsa, @NonNull ImageView ivSelfTech, @NonNull ImageView ivSupport,
      @NonNull ImageView ivTechnician, @NonNull LinearLayout layoutTitle, @NonNull ImageView point,
      @NonNull TextView tvChannel, @NonNull TextView tvName, @NonNull TextView tvStatus,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ibMore = ibMore;
    this.ivCallingCard = ivCallingCard;
    this.ivIcon = ivIcon;
    this.ivPsa = ivPsa;
    this.ivSelfTech = ivSelfTech;
    this.ivSupport = ivSupport;
    this.ivTechnician = ivTechnician;
    this.layoutTitle = layoutTitle;
    this.point = point;
    this.tvChannel = tvChannel;
    this.tvName = tvName;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceSessionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with no parent and no attachment; the root then carries no layout params
    // taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceSessionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the returned view is the row root that bind
    // needs, not parent.
    View root = inflater.inflate(R.layout.layout_service_session_item, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceSessionItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing ends the block with its id.
    int id;
    missingId: {
      // findChildViewById returns null when no matching id is found. A match of a different class
      // fails at this implicit cast with ClassCastException instead.
      id = R.id.ib_more;
      ImageButton ibMore = ViewBindings.findChildViewById(rootView, id);
      if (ibMore == null) {
        break missingId;
      }

      id = R.id.iv_calling_card;
      ImageView ivCallingCard = ViewBindings.findChildViewById(rootView, id);
      if (ivCallingCard == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_psa;
      ImageView ivPsa = ViewBindings.findChildViewById(rootView, id);
      if (ivPsa == null) {
        break missingId;
      }

      id = R.id.iv_self_tech;
      ImageView ivSelfTech = ViewBindings.findChildViewById(rootView, id);
      if (ivSelfTech == null) {
        break missingId;
      }

      id = R.id.iv_support;
      ImageView ivSupport = ViewBindings.findChildViewById(rootView, id);
      if (ivSupport == null) {
        break missingId;
      }

      id = R.id.iv_technician;
      ImageView ivTechnician = ViewBindings.findChildViewById(rootView, id);
      if (ivTechnician == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      // Each step overwrites id before its lookup, so at any break id names exactly the view that
      // was not found, e.g. R.id.point if this one is missing.
      id = R.id.point;
      ImageView point = ViewBindings.findChildViewById(rootView, id);
      if (point == null) {
        break missingId;
      }

      id = R.id.tv_channel;
      TextView tvChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannel == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the root cast fails with
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new ServiceSessionItemBinding((ConstraintLayout) rootView, ibMore, ivCallingCard,
          ivIcon, ivPsa, ivSelfTech, ivSupport, ivTechnician, layoutTitle, point, tvChannel, tvName,
          tvStatus, tvTime);
    }
    // getResourceName turns the numeric id into its package:type/entry name, which the message
    // appends to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
