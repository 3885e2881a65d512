/*
 * Holds typed references to the password dialog's views: an edit field, a hints text, a save
 * checkbox, a title and a warning text under a LinearLayout root. inflate creates the view tree
 * and passes it to bind, which resolves the five children in that fixed order. bind returns a
 * holder only when every child exists. Otherwise it throws a NullPointerException that names the
 * first id it could not find, so later ids are not checked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galsario.remote.pcp.v2.R;

public final class PasswordDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final TextView passwordHints;

  @NonNull
  public final CheckBox saveSwitch;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView warningMessage;

  private PasswordDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText passwordEdit,
      @NonNull TextView passwordHints, @NonNull CheckBox saveSwitch, @NonNull TextView title,
      @NonNull TextView warningMessage) {
    this.rootView = rootView;
    this.passwordEdit = passwordEdit;
    this.passwordHints = passwordHints;
    this.saveSwitch = saveSwitch;
    this.title = title;
    this.warningMessage = warningMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated dialog content gets no layout params from a container and is
    // not attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so root is the dialog layout itself. Asking it to attach
    // would return the parent view and break bind's child search.
    View root = inflater.inflate(R.layout.password_dialog, parent, false);
    // Requires a non-null parent whenever the flag is true; a null parent throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups run in field order, and id is updated before each one, so a layout lacking both
      // the hints and the title reports only the hints id.
      id = R.id.pwd_edit;
      EditText passwordEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.pwd_hints;
      TextView passwordHints = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (passwordHints == null) {
        break missingId;
      }

      id = R.id.save_switch;
      // The lookup result is cast to CheckBox, so a view with this id of another type fails with
      // ClassCastException instead of the missing-view error.
      CheckBox saveSwitch = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (saveSwitch == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.warning_msg;
      TextView warningMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (warningMessage == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout.
      return new PasswordDialogBinding((LinearLayout) rootView, passwordEdit, passwordHints,
          saveSwitch, title, warningMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
