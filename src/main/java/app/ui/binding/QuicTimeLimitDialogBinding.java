/*
 * Binds a dialog layout rooted in a NestedScrollView, exposing an edit field and two text views.
 * inflate creates the tree, and bind finds the three children by id, throwing a
 * NullPointerException that names the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class QuicTimeLimitDialogBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as NestedScrollView rather than plain View.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final EditText timeLimitEdit;

  @NonNull
  public final TextView timeLimitHints;

  @NonNull
  public final TextView unit;

  private QuicTimeLimitDialogBinding(@NonNull NestedScrollView rootView,
      @NonNull EditText timeLimitEdit, @NonNull TextView timeLimitHints, @NonNull TextView unit) {
    this.rootView = rootView;
    this.timeLimitEdit = timeLimitEdit;
    this.timeLimitHints = timeLimitHints;
    this.unit = unit;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuicTimeLimitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuicTimeLimitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; with attachToParent true the root is added below, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_quic_time_limit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuicTimeLimitDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing ends the block with its id.
    int id;
    missingId: {
      // Lookups run time_limit_edit, time_limit_hints, unit. findChildViewById returns null for an
      // absent id, which triggers the break with id still set to that lookup.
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

      // A root that is not a NestedScrollView passes all lookups and then fails here with
      // ClassCastException.
      return new QuicTimeLimitDialogBinding((NestedScrollView) rootView, timeLimitEdit,
          timeLimitHints, unit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
