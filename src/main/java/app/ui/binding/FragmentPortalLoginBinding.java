/*
 * Binds the portal login layout, rooted in a ConstraintLayout, to typed fields. These cover its
 * email, password and gateway inputs with their wrapping input layouts, its checkboxes, its login
 * button and several text and image views. inflate creates the view tree and passes its root to
 * bind, and bind can also be called on a root inflated elsewhere. bind resolves sixteen child
 * views in a fixed sequence and passes them to the private constructor only when all succeed, so
 * no field of a returned binding is null. Each field is assigned once and never changes.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentPortalLoginBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the view passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox acceptPolicyCb;

  /**
   * Email input text field; its TextInputLayout wrapper is bound on its own as emailLayout.
   */
  @NonNull
  public final TextInputEditText emailEdit;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextView forgotPwd;

  @NonNull
  public final TextInputEditText gatewayEdit;

  @NonNull
  public final TextInputLayout gatewayLayout;

  /**
   * A ConstraintLayout nested inside the root and found by id like any other child; it is a
   * different view from rootView.
   */
  @NonNull
  public final ConstraintLayout innerConstraint;

  @NonNull
  public final ImageView ivStayLoginTip;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginMode;

  @NonNull
  public final TextInputEditText pwdEdit;

  @NonNull
  public final TextInputLayout pwdLayout;

  @NonNull
  public final TextView signup;

  @NonNull
  public final CheckBox stayLoginChkbox;

  @NonNull
  public final ImageView title;

  @NonNull
  public final TextView trial;

  /**
   * Private: the only caller is bind, which ensures every argument is non-null. Argument order
   * matches the field order and the order of lookups in bind.
   */
  private FragmentPortalLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox acceptPolicyCb, @NonNull TextInputEditText emailEdit,
      @NonNull TextInputLayout emailLayout, @NonNull TextView forgotPwd,
      @NonNull TextInputEditText gatewayEdit, @NonNull TextInputLayout gatewayLayout,
      @NonNull ConstraintLayout innerConstraint, @NonNull ImageView ivStayLoginTip,
      @NonNull Button loginButton, @NonNull TextView loginMode, @NonNull TextInputEditText pwdEdit,
      @NonNull TextInputLayout pwdLayout, @NonNull TextView signup, @NonNull CheckBox stayLoginChkbox,
      @NonNull ImageView title, @NonNull TextView trial) {
    this.rootView = rootView;
    this.acceptPolicyCb = acceptPolicyCb;
    this.emailEdit = emailEdit;
    this.emailLayout = emailLayout;
    this.forgotPwd = forgotPwd;
    this.gatewayEdit = gatewayEdit;
    this.gatewayLayout = gatewayLayout;
    this.innerConstraint = innerConstraint;
    this.ivStayLoginTip = ivStayLoginTip;
    this.loginButton = loginButton;
    this.loginMode = loginMode;
    this.pwdEdit = pwdEdit;
    this.pwdLayout = pwdLayout;
    this.signup = signup;
    this.stayLoginChkbox = stayLoginChkbox;
    this.title = title;
    this.trial = trial;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPortalLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPortalLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent, which bind
    // needs to cast. Attaching is then done by hand when requested.
    View root = inflater.inflate(R.layout.fragment_portal_login, parent, false);
    if (attachToParent) {
      // addView on a null parent throws NullPointerException, so attachToParent true requires a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPortalLoginBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by resource name.
    int id;
    // Every lookup below follows one pattern: record the id, find the view, break on null. The
    // first absent view ends the block, so only that one is reported even if later views are also
    // missing.
    missingId: {
      id = R.id.accept_policy_cb;
      CheckBox acceptPolicyCb = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (acceptPolicyCb == null) {
        break missingId;
      }

      id = R.id.email_edit;
      TextInputEditText emailEdit = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.forgot_pwd;
      TextView forgotPwd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forgotPwd == null) {
        break missingId;
      }

      id = R.id.gateway_edit;
      // Lookups are unchecked casts: a view with this id of another type, such as a plain
      // EditText, throws ClassCastException rather than the missing-view error.
      TextInputEditText gatewayEdit = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (gatewayEdit == null) {
        break missingId;
      }

      id = R.id.gateway_layout;
      TextInputLayout gatewayLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (gatewayLayout == null) {
        break missingId;
      }

      id = R.id.inner_constraint;
      // findChildViewById searches below the root, so this matches the nested layout by id and
      // never the root itself.
      ConstraintLayout innerConstraint = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (innerConstraint == null) {
        break missingId;
      }

      id = R.id.iv_stay_login_tip;
      ImageView ivStayLoginTip = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivStayLoginTip == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_mode;
      TextView loginMode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginMode == null) {
        break missingId;
      }

      id = R.id.pwd_edit;
      TextInputEditText pwdEdit = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (pwdEdit == null) {
        break missingId;
      }

      id = R.id.pwd_layout;
      TextInputLayout pwdLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (pwdLayout == null) {
        break missingId;
      }

      id = R.id.signup;
      TextView signup = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (signup == null) {
        break missingId;
      }

      id = R.id.stay_login_chkbox;
      CheckBox stayLoginChkbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (stayLoginChkbox == null) {
        break missingId;
      }

      id = R.id.title;
      ImageView title = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.trial;
      TextView trial = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (trial == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed; the root cast throws ClassCastException if
      // the given view is not a ConstraintLayout.
      return new FragmentPortalLoginBinding((ConstraintLayout) rootView, acceptPolicyCb, emailEdit,
          emailLayout, forgotPwd, gatewayEdit, gatewayLayout, innerConstraint, ivStayLoginTip,
          loginButton, loginMode, pwdEdit, pwdLayout, signup, stayLoginChkbox, title, trial);
    }
    // id still holds the lookup that failed, so the message names it by full resource name, in the
    // form package:id/trial when only the last view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
