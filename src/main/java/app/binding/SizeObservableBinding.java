/*
 * Binds a layout whose root is a SizeObserverableLinearLayout holding four image views and a
 * footer LinearLayout. Both inflate overloads inflate R.layout.b3 and pass the root to bind. bind
 * casts the root first, then finds the five children by id in a fixed order, throwing with the
 * first missing id's name. The cast root fills both rootView and sizeObserverLayout, so those two
 * fields refer to one object.
 */
package app.binding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.session.SizeObserverableLinearLayout;

public final class SizeObservableBinding implements ViewBinding {
  @NonNull
  private final SizeObserverableLinearLayout rootView;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final SizeObserverableLinearLayout sizeObserverLayout;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView firstImage;

  /**
   * Parameters run footer, fourth, layout, second, third, first, unlike the lookup order in bind.
   * The ImageView arguments can be swapped without a compile error.
   */
  private SizeObservableBinding(@NonNull SizeObserverableLinearLayout rootView,
      @NonNull LinearLayout footerLayout, @NonNull ImageView fourthImage,
      @NonNull SizeObserverableLinearLayout sizeObserverLayout, @NonNull ImageView secondImage,
      @NonNull ImageView thirdImage, @NonNull ImageView firstImage) {
    this.rootView = rootView;
    this.footerLayout = footerLayout;
    this.fourthImage = fourthImage;
    this.sizeObserverLayout = sizeObserverLayout;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.firstImage = firstImage;
  }

  @Override
  @NonNull
  public SizeObserverableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SizeObservableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SizeObservableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.b3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SizeObservableBinding bind(@NonNull View rootView) {

    // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
    // even when every child id exists.
    SizeObserverableLinearLayout sizeObserverLayout = (SizeObserverableLinearLayout) rootView;

    int id;
    // A break leaves id at the failed lookup. For example, if og and pg are found but qg is not,
    // the message names qg's resource.
    missingId: {
      id = R.id.og;
      ImageView firstImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.pg;
      ImageView secondImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.qg;
      ImageView thirdImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.sg;
      ImageView fourthImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = R.id.tg;
      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      return new SizeObservableBinding(sizeObserverLayout, footerLayout,
          fourthImage, sizeObserverLayout, secondImage, thirdImage, firstImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
