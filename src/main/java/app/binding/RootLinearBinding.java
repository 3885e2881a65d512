/*
 * Wraps the rootLinear layout, whose only bound view is its LinearLayout root. The class has no
 * child fields, and bind performs no id lookups.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;


public final class RootLinearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  private RootLinearBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static RootLinearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RootLinearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching happens below and only with a non-null parent.
    View root = inflater.inflate(R.layout.rootLinear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RootLinearBinding bind(@NonNull View rootView) {
    // Explicit check because @NonNull is not enforced at run time; the message is just the
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any View that is not a LinearLayout fails here with ClassCastException.
    return new RootLinearBinding((LinearLayout) rootView);
  }
}
