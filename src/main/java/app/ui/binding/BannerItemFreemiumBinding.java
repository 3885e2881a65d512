/*
 * Wraps one inflated banner layout whose root is a ConstraintLayout, and exposes the root and two
 * of its children as typed fields. Callers get an instance only through inflate or bind. inflate
 * creates the views and hands the root to bind. bind finds the children by id and throws a
 * NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class BannerItemFreemiumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root itself instead of searching
   * for a child.
   */
  @NonNull
  public final ConstraintLayout banner;

  @NonNull
  public final ImageButton buttonIcon;

  @NonNull
  public final TextView message;

  private BannerItemFreemiumBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout banner, @NonNull ImageButton buttonIcon, @NonNull TextView message) {
    this.rootView = rootView;
    this.banner = banner;
    this.buttonIcon = buttonIcon;
    this.message = message;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerItemFreemiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerItemFreemiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false while still supplying parent lets the inflater build layout params from parent
    // without attaching the view. Attaching happens below, only when asked for, and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_main_banner_item_freemium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerItemFreemiumBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing ends the block with its id.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than the missing-id error.
      ConstraintLayout banner = (ConstraintLayout) rootView;

      id = R.id.button_icon;
      ImageButton buttonIcon = ViewBindings.findChildViewById(rootView, id);
      if (buttonIcon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new BannerItemFreemiumBinding((ConstraintLayout) rootView, banner, buttonIcon,
          message);
    }
    // id still holds the lookup that failed; if message is absent, this yields the resource name
    // for R.id.message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
