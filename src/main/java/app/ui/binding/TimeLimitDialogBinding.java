/*
 * Binds fragment_fulong_time_limit_dialog, a NestedScrollView root holding an EditText and two
 * TextViews, one of them with id unit. Either inflate overload leads to bind. bind resolves
 * time_limit_edit, time_limit_hints and unit in that order, and builds the holder only when all
 * three are found. Missing any of them ends in a NullPointerException naming the first gap.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TimeLimitDialogBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView root;

  /**
   * Entered text is read straight from this field; the holder does no parsing or range checking of
   * it.
   */
  @NonNull
  public final EditText timeLimitEdit;

  @NonNull
  public final TextView timeLimitHints;

  @NonNull
  public final TextView unit;

  private TimeLimitDialogBinding(@NonNull NestedScrollView rootView,
      @NonNull EditText timeLimitEdit, @NonNull TextView timeLimitHints, @NonNull TextView unit) {
    this.root = rootView;
    this.timeLimitEdit = timeLimitEdit;
    this.timeLimitHints = timeLimitHints;
    this.unit = unit;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static TimeLimitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeLimitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the NestedScrollView root; attachToParent true with a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_fulong_time_limit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeLimitDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.time_limit_edit;
      EditText timeLimitEdit = ViewBindings.findChildViewById(rootView, id);
      if (timeLimitEdit == null) {
        break missingId;
      }

      id = R.id.time_limit_hints;
      TextView timeLimitHints = ViewBindings.findChildViewById(rootView, id);
      if (timeLimitHints == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a NestedScrollView.
      return new TimeLimitDialogBinding((NestedScrollView) rootView, timeLimitEdit, timeLimitHints,
          unit);
    }
    // Example: a layout lacking only unit passes the first two checks, leaves with id set to
    // R.id.unit, and the message ends with id/unit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
