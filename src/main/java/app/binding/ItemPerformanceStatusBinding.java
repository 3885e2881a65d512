/*
 * Wraps one row of item_performance_status: a label TextView and a value TextView under a
 * LinearLayout root. inflate creates the row and always returns through bind. bind finds both
 * texts or throws, naming the one it lacked, and the result holds nothing beyond these view
 * references.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for item_performance_status: one row of the performance status list, a label and its
 * value.
 */
public final class ItemPerformanceStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  /**
   * Private, so only bind creates instances, and only after both lookups succeed.
   */
  private ItemPerformanceStatusBinding(@NonNull LinearLayout rootView, @NonNull TextView labelText,
      @NonNull TextView valueText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPerformanceStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the row is created standalone, with no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPerformanceStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets the row pick up layout params from it; when
    // attachToParent is true, the parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.item_performance_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPerformanceStatusBinding bind(@NonNull View rootView) {
    int id;
    // label_text is checked before value_text, so a row missing both reports label_text.
    missingId: {
      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a LinearLayout.
      return new ItemPerformanceStatusBinding((LinearLayout) rootView, labelText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
