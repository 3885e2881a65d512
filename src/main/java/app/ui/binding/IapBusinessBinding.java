/*
 * Binds the iap_business_layout resource, a ConstraintLayout, to a title, two description texts, a
 * learn-more text, an icon, a compare container and an optional name text. inflate builds the tree
 * and calls bind, which looks the views up in field order; six are required and end binding with
 * an exception when absent, while stbName is stored even when null. Callers must null-check
 * stbName before use, whereas every other field is present on any constructed instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class IapBusinessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView desc1;

  @NonNull
  public final TextView desc2;

  @NonNull
  public final FrameLayout goProdCompare;

  @NonNull
  public final TextView learnMore;

  @NonNull
  public final ImageView stbIcon;

  /**
   * Nullable, unlike the other fields, because bind stores whatever its lookup returns without
   * checking it.
   */
  @Nullable
  public final TextView stbName;

  @NonNull
  public final TextView title;

  private IapBusinessBinding(@NonNull ConstraintLayout rootView, @NonNull TextView desc1,
      @NonNull TextView desc2, @NonNull FrameLayout goProdCompare, @NonNull TextView learnMore,
      @NonNull ImageView stbIcon, @Nullable TextView stbName, @NonNull TextView title) {
    this.rootView = rootView;
    this.desc1 = desc1;
    this.desc2 = desc2;
    this.goProdCompare = goProdCompare;
    this.learnMore = learnMore;
    this.stbIcon = stbIcon;
    this.stbName = stbName;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IapBusinessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IapBusinessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the layout root itself; parent, if given, only
    // supplies layout params, and attaching is done below via addView, which needs parent
    // non-null.
    View root = inflater.inflate(R.layout.iap_business_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IapBusinessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.desc1;
      TextView desc1 = ViewBindings.findChildViewById(rootView, id);
      if (desc1 == null) {
        break missingId;
      }

      id = R.id.desc2;
      TextView desc2 = ViewBindings.findChildViewById(rootView, id);
      if (desc2 == null) {
        break missingId;
      }

      id = R.id.go_prod_compare;
      FrameLayout goProdCompare = ViewBindings.findChildViewById(rootView, id);
      if (goProdCompare == null) {
        break missingId;
      }

      id = R.id.learn_more;
      TextView learnMore = ViewBindings.findChildViewById(rootView, id);
      if (learnMore == null) {
        break missingId;
      }

      id = R.id.stb_icon;
      ImageView stbIcon = ViewBindings.findChildViewById(rootView, id);
      if (stbIcon == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      TextView stbName = ViewBindings.findChildViewById(rootView, R.id.stb_name);

      // The optional lookup above leaves id untouched, so a failure here names title; e.g. with
      // stb_name and title both absent, the message names only title and the missing stb_name is
      // never reported.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // stbName may be null here; the cast assumes the layout's root is a ConstraintLayout.
      return new IapBusinessBinding((ConstraintLayout) rootView, desc1, desc2, goProdCompare,
          learnMore, stbIcon, stbName, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
