/*
 * Binds the solo product page: a LinearLayout root holding one included layout, whose own views
 * are reached through a nested BusinessProdIntroBinding. inflate creates the tree and hands it to
 * bind. bind finds the include by id and wraps it, or throws naming included_layout when it is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class SoloProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field holds a nested binding rather than a raw view, so callers reach the included
   * layout's children through that binding's fields.
   */
  @NonNull
  public final BusinessProdIntroBinding includedLayout;

  private SoloProductBinding(@NonNull LinearLayout rootView,
      @NonNull BusinessProdIntroBinding includedLayout) {
    this.rootView = rootView;
    this.includedLayout = includedLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoloProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoloProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_business_solo_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoloProductBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only this one id is searched, so the error message after the block can name nothing but
      // included_layout.
      id = R.id.included_layout;
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      // The nested bind runs on the included root. Nothing here catches its exceptions, so any
      // failure there propagates out of this bind.
      BusinessProdIntroBinding binding_includedLayout = BusinessProdIntroBinding.bind(includedLayout);

      return new SoloProductBinding((LinearLayout) rootView, binding_includedLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
