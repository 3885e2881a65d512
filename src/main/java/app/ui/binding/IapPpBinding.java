/*
 * Binds the iap_pp_layout view tree to fourteen typed child fields under a NestedScrollView root.
 * The one-argument inflate delegates to the three-argument one with no parent, which inflates the
 * layout and passes its root to bind; bind can also be called alone on a view tree that already
 * exists. Every child is required: bind checks them in a fixed order and throws on the first
 * absent one, so a constructed object never holds a null field. Callers reach the views through
 * the public final fields and the root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IapPpBinding implements ViewBinding {
  /**
   * Kept private and typed as the concrete root, so getRoot can return NestedScrollView instead of
   * plain View.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button doSubscribe;

  @NonNull
  public final TextView expiredDate;

  @NonNull
  public final TextView expiredHintView;

  @NonNull
  public final TextView googlePlaySub;

  @NonNull
  public final LinearLayout iapProductLayout;

  @NonNull
  public final TextView ppDescriptionView;

  @NonNull
  public final ImageView ppIcon;

  @NonNull
  public final TextView ppLearnMore;

  @NonNull
  public final TextView ppTitle;

  @NonNull
  public final TextView ppYearlyPrice;

  @NonNull
  public final TextView ppYearlyPricePerMonth;

  @NonNull
  public final ImageView subscribedImage;

  @NonNull
  public final LinearLayout subscribedInfoLayout;

  @NonNull
  public final TextView subscribedStatus;

  /**
   * Private so that instances come only from bind, after every view has been found non-null.
   */
  private IapPpBinding(@NonNull NestedScrollView rootView, @NonNull Button doSubscribe,
      @NonNull TextView expiredDate, @NonNull TextView expiredHintView,
      @NonNull TextView googlePlaySub, @NonNull LinearLayout iapProductLayout,
      @NonNull TextView ppDescriptionView, @NonNull ImageView ppIcon,
      @NonNull TextView ppLearnMore, @NonNull TextView ppTitle, @NonNull TextView ppYearlyPrice,
      @NonNull TextView ppYearlyPricePerMonth, @NonNull ImageView subscribedImage,
      @NonNull LinearLayout subscribedInfoLayout, @NonNull TextView subscribedStatus) {
    this.rootView = rootView;
    this.doSubscribe = doSubscribe;
    this.expiredDate = expiredDate;
    this.expiredHintView = expiredHintView;
    this.googlePlaySub = googlePlaySub;
    this.iapProductLayout = iapProductLayout;
    this.ppDescriptionView = ppDescriptionView;
    this.ppIcon = ppIcon;
    this.ppLearnMore = ppLearnMore;
    this.ppTitle = ppTitle;
    this.ppYearlyPrice = ppYearlyPrice;
    this.ppYearlyPricePerMonth = ppYearlyPricePerMonth;
    this.subscribedImage = subscribedImage;
    this.subscribedInfoLayout = subscribedInfoLayout;
    this.subscribedStatus = subscribedStatus;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static IapPpBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the caller is responsible for adding getRoot() to a
    // view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IapPpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the inflated view itself rather than the
    // parent, which is what bind needs. The manual addView then attaches it when asked, and throws
    // if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.iap_pp_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IapPpBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps id at the first required view that is missing.
    int id;
    // Lookups run in field order, so when several views are missing only the earliest is reported.
    // With both pp_icon and pp_title absent, the break at pp_icon leaves id there and the message
    // names pp_icon.
    missingId: {
      id = R.id.do_subscribe;
      // Each cast assumes the view under this id has the expected class. A view of a different
      // class throws ClassCastException instead of the missing-view error.
      Button doSubscribe = (Button) ViewBindings.findChildViewById(rootView, id);
      if (doSubscribe == null) {
        break missingId;
      }

      id = R.id.expired_date;
      TextView expiredDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (expiredDate == null) {
        break missingId;
      }

      id = R.id.expired_hint_view;
      TextView expiredHintView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (expiredHintView == null) {
        break missingId;
      }

      id = R.id.google_play_sub;
      TextView googlePlaySub = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (googlePlaySub == null) {
        break missingId;
      }

      id = R.id.iap_product_layout;
      LinearLayout iapProductLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (iapProductLayout == null) {
        break missingId;
      }

      id = R.id.pp_description_view;
      TextView ppDescriptionView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ppDescriptionView == null) {
        break missingId;
      }

      id = R.id.pp_icon;
      ImageView ppIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ppIcon == null) {
        break missingId;
      }

      id = R.id.pp_learn_more;
      TextView ppLearnMore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ppLearnMore == null) {
        break missingId;
      }

      id = R.id.pp_title;
      TextView ppTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ppTitle == null) {
        break missingId;
      }

      id = R.id.pp_yearly_price;
      TextView ppYearlyPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ppYearlyPrice == null) {
        break missingId;
      }

      id = R.id.pp_yearly_price_per_month;
      TextView ppYearlyPricePerMonth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ppYearlyPricePerMonth == null) {
        break missingId;
      }

      id = R.id.subscribed_image;
      ImageView subscribedImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (subscribedImage == null) {
        break missingId;
      }

      id = R.id.subscribed_info_layout;
      LinearLayout subscribedInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (subscribedInfoLayout == null) {
        break missingId;
      }

      id = R.id.subscribed_status;
      TextView subscribedStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subscribedStatus == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed. The root cast throws ClassCastException if
      // the tree is not rooted at a NestedScrollView.
      return new IapPpBinding((NestedScrollView) rootView, doSubscribe, expiredDate, expiredHintView,
          googlePlaySub, iapProductLayout, ppDescriptionView, ppIcon, ppLearnMore, ppTitle,
          ppYearlyPrice, ppYearlyPricePerMonth, subscribedImage, subscribedInfoLayout,
          subscribedStatus);
    }
    // Only reached through a break, so id names a required view that was not found.
    // getResourceName gives its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
