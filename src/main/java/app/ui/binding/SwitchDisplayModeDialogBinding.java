/*
 * Binds a ConstraintLayout dialog with a title, a close text and three radio buttons. inflate
 * builds the tree from the layout resource and passes it to bind. bind finds all five children in
 * a fixed order and constructs the binding only when each is present. The binding just holds the
 * views; it sets no checked state and does not group the buttons itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file {@link R.layout#switch_display_mode_dialog_layout}.
 */
public final class SwitchDisplayModeDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView close;

  /**
   * The three radio buttons are exposed as separate fields; the binding does not track which one
   * is checked.
   */
  @NonNull
  public final RadioButton dark;

  @NonNull
  public final RadioButton normal;

  @NonNull
  public final RadioButton system;

  @NonNull
  public final TextView title;

  private SwitchDisplayModeDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView close, @NonNull RadioButton dark, @NonNull RadioButton normal,
      @NonNull RadioButton system, @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.dark = dark;
    this.normal = normal;
    this.system = system;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchDisplayModeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchDisplayModeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned root the dialog's own ConstraintLayout;
    // attaching by hand below needs a non-null parent.
    View root = inflater.inflate(R.layout.switch_display_mode_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchDisplayModeDialogBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Order is close, dark, normal, system, title. With several missing, the exception names the
    // earliest in this sequence, because id is reassigned just before each lookup.
    missingId: {
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.dark;
      RadioButton dark = ViewBindings.findChildViewById(rootView, id);
      if (dark == null) {
        break missingId;
      }

      id = R.id.normal;
      RadioButton normal = ViewBindings.findChildViewById(rootView, id);
      if (normal == null) {
        break missingId;
      }

      id = R.id.system;
      RadioButton system = ViewBindings.findChildViewById(rootView, id);
      if (system == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five children are found, so a wrong
      // root type throws ClassCastException here.
      return new SwitchDisplayModeDialogBinding((ConstraintLayout) rootView, close, dark, normal,
          system, title);
    }
    // The resource name of the failed id goes into the message instead of the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
