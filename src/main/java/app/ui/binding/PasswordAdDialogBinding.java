/*
 * Binds the password_ad_dialog layout: a RelativeLayout root exposing eleven child views. Among
 * them are image and text views, an ImageButton, two TextInputLayout and TextInputEditText pairs,
 * and a Button. inflate builds the tree and passes it to bind. bind resolves all eleven ids in a
 * fixed order and builds the binding only when every one is found. A missing id stops the sequence
 * and raises a NullPointerException naming that id, so a partly filled binding is never returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galsario.remote.pcp.v2.R;

public final class PasswordAdDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final Button apply;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageButton cancel;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextInputEditText pwdConfirmEdit;

  @NonNull
  public final TextInputLayout pwdConfirmLayout;

  @NonNull
  public final TextInputEditText pwdEdit;

  @NonNull
  public final TextInputLayout pwdLayout;

  @NonNull
  public final TextView warningMsg;

  /**
   * The constructor is private, so instances come only from bind, where every argument was found
   * under the same root.
   */
  private PasswordAdDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button apply,
      @NonNull ImageView back, @NonNull ImageButton cancel, @NonNull TextView desc,
      @NonNull ImageView icon, @NonNull TextView name,
      @NonNull TextInputEditText pwdConfirmEdit, @NonNull TextInputLayout pwdConfirmLayout,
      @NonNull TextInputEditText pwdEdit, @NonNull TextInputLayout pwdLayout,
      @NonNull TextView warningMsg) {
    this.root = rootView;
    this.apply = apply;
    this.back = back;
    this.cancel = cancel;
    this.desc = desc;
    this.icon = icon;
    this.name = name;
    this.pwdConfirmEdit = pwdConfirmEdit;
    this.pwdConfirmLayout = pwdConfirmLayout;
    this.pwdEdit = pwdEdit;
    this.pwdLayout = pwdLayout;
    this.warningMsg = warningMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static PasswordAdDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordAdDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params without adding
    // the view. The manual addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.password_ad_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordAdDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so after a break id is the one that failed. The order here
    // also decides which id is reported when several are absent: a layout lacking both desc and
    // warning_msg reports desc.
    missingId: {
      id = R.id.apply;
      Button apply = ViewBindings.findChildViewById(rootView, id);
      if (apply == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.pwd_confirm_edit;
      // The edit fields are searched from rootView, not from inside their TextInputLayout, so
      // pwd_confirm_edit is found wherever it sits beneath the root.
      TextInputEditText pwdConfirmEdit = ViewBindings.findChildViewById(rootView, id);
      if (pwdConfirmEdit == null) {
        break missingId;
      }

      id = R.id.pwd_confirm_layout;
      TextInputLayout pwdConfirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (pwdConfirmLayout == null) {
        break missingId;
      }

      id = R.id.pwd_edit;
      TextInputEditText pwdEdit = ViewBindings.findChildViewById(rootView, id);
      if (pwdEdit == null) {
        break missingId;
      }

      id = R.id.pwd_layout;
      TextInputLayout pwdLayout = ViewBindings.findChildViewById(rootView, id);
      if (pwdLayout == null) {
        break missingId;
      }

      id = R.id.warning_msg;
      TextView warningMsg = ViewBindings.findChildViewById(rootView, id);
      if (warningMsg == null) {
        break missingId;
      }

      // The cast needs the top element of password_ad_dialog to be a RelativeLayout. Otherwise
      // ClassCastException is thrown even after every lookup has succeeded.
      return new PasswordAdDialogBinding((RelativeLayout) rootView, apply, back, cancel, desc, icon,
          name, pwdConfirmEdit, pwdConfirmLayout, pwdEdit, pwdLayout, warningMsg);
    }
    // This line is reached only through a break, so id is a required id whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
