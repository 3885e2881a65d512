/*
 * Wraps options_panel and exposes a CheckedTextView named check and two TextViews, hint and label,
 * under a LinearLayout root. Both inflate paths end in bind. bind finds the three views in order
 * and returns them together, or throws with the name of the first one missing.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for options_panel, the options panel of the session toolbar: two action rows and a
 * check row.
 */
public final class OptionsPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckedTextView check;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView label;

  /**
   * Private; only bind builds it, using views it has already found.
   */
  private OptionsPanelBinding(@NonNull LinearLayout rootView, @NonNull CheckedTextView check, @NonNull TextView hint, @NonNull TextView label) {
    this.rootView = rootView;
    this.check = check;
    this.hint = hint;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching gives the root layout params from it; the explicit
    // addView afterwards keeps root as the panel itself.
    View root = inflater.inflate(R.layout.options_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionsPanelBinding bind(@NonNull View rootView) {
    int id;
    // The order is check, hint, label, so if hint and label are both absent, only hint is named.
    missingId: {
      id = R.id.check;
      CheckedTextView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      // findChildViewById searches only below this rootView, so a view with the label id elsewhere
      // in the window is not picked up.
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Reached with all three views found; the root must still be a LinearLayout, or the cast
      // throws.
      return new OptionsPanelBinding((LinearLayout) rootView, check, hint, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
