/*
 * Holds the views of osc_domain_item_layout: a LinearLayout root and one TextView with id domain.
 * inflate expands the layout and attaches it only when asked. bind then fetches the single child
 * and builds the holder. If that child is missing, bind throws a NullPointerException naming its
 * id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DomainItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Never null once the constructor has run, because bind throws instead of passing a missing
   * view.
   */
  @NonNull
  public final TextView domain;

  private DomainItemBinding(@NonNull LinearLayout rootView, @NonNull TextView domain) {
    this.root = rootView;
    this.domain = domain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DomainItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DomainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the item root itself, which bind must cast to
    // LinearLayout; parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.osc_domain_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DomainItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.domain;
      TextView domain = ViewBindings.findChildViewById(rootView, id);
      if (domain == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DomainItemBinding((LinearLayout) rootView, domain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
