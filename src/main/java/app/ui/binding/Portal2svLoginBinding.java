/*
 * Binds the two-step-verification login layout to an object with typed fields for its
 * ConstraintLayout root and seven children. These are a Material TextInputLayout for the code, a
 * nested ConstraintLayout, a login button, a logo image, a message text, a title text and a
 * trust-device checkbox. inflate creates the tree and delegates to bind. bind resolves each child
 * by id in the order of the fields. It gives up at the first child that is absent and throws a
 * NullPointerException carrying that child's resource name. The holder is built only once all
 * seven lookups succeed.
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

import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galsario.remote.pcp.v2.R;

public final class Portal2svLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout codeLayout;

  @NonNull
  public final ConstraintLayout innerConstraint;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView message2sv;

  @NonNull
  public final TextView portalLogin2svTitle;

  @NonNull
  public final CheckBox trustDeviceCheckBox;

  private Portal2svLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout codeLayout, @NonNull ConstraintLayout innerConstraint,
      @NonNull Button loginButton, @NonNull ImageView logoImage, @NonNull TextView message2sv,
      @NonNull TextView portalLogin2svTitle, @NonNull CheckBox trustDeviceCheckBox) {
    this.rootView = rootView;
    this.codeLayout = codeLayout;
    this.innerConstraint = innerConstraint;
    this.loginButton = loginButton;
    this.logoImage = logoImage;
    this.message2sv = message2sv;
    this.portalLogin2svTitle = portalLogin2svTitle;
    this.trustDeviceCheckBox = trustDeviceCheckBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Portal2svLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Portal2svLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching at inflate time keeps root pointing at this screen's layout. An attaching
    // inflate returns the parent, whose children bind would then search by mistake.
    View root = inflater.inflate(R.layout.fragment_portal_2sv_login, parent, false);
    // Needs a non-null parent when true; otherwise addView is invoked on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Portal2svLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Before each lookup, id is overwritten with the id about to be searched. After a break it
      // holds the failing id; for example, a missing login_btn is reported even though code_layout
      // and inner_constraint were found.
      id = R.id.code_layout;
      TextInputLayout codeLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.inner_constraint;
      // findChildViewById searches the root's descendants rather than only its direct children.
      // The lookups that follow can therefore still find views nested inside this inner layout, if
      // the layout places them there.
      ConstraintLayout innerConstraint = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (innerConstraint == null) {
        break missingId;
      }

      id = R.id.login_btn;
      Button loginButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.message_2sv;
      TextView message2sv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (message2sv == null) {
        break missingId;
      }

      id = R.id.portal_login_2sv_title;
      TextView portalLogin2svTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (portalLogin2svTitle == null) {
        break missingId;
      }

      id = R.id.trust_device_cb;
      // Each cast assumes the view's declared type in the layout. A view with the right id but a
      // different class throws ClassCastException here rather than reaching the missing-view
      // message.
      CheckBox trustDeviceCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (trustDeviceCheckBox == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout.
      return new Portal2svLoginBinding((ConstraintLayout) rootView, codeLayout, innerConstraint,
          loginButton, logoImage, message2sv, portalLogin2svTitle, trustDeviceCheckBox);
    }
    // Runs only after a break, turning the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
