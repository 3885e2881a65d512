/*
 * Binds a layout whose root is a ConstraintLayout holding a message TextView. inflate builds the
 * view tree and hands it to bind. bind checks the one required child and throws a
 * NullPointerException naming its resource if it is absent, so every built instance has a non-null
 * message.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class MainBannerNonCommercialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, so banner and getRoot() return one view.
   */
  @NonNull
  public final ConstraintLayout banner;

  @NonNull
  public final TextView message;

  private MainBannerNonCommercialBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout banner, @NonNull TextView message) {
    this.rootView = rootView;
    this.banner = banner;
    this.message = message;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBannerNonCommercialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBannerNonCommercialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main_banner_item_non_commercial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBannerNonCommercialBinding bind(@NonNull View rootView) {
    // The root view itself is the banner; a missing child breaks out with its id.
    int id;
    missingId: {
      // The cast throws ClassCastException if the given root is not a ConstraintLayout; no lookup
      // is made for the banner because it is the root.
      ConstraintLayout banner = (ConstraintLayout) rootView;

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new MainBannerNonCommercialBinding((ConstraintLayout) rootView, banner, message);
    }
    // id still holds the message id here, since that is the only lookup that can break out;
    // getResourceName turns it into a readable resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
