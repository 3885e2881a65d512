/*
 * Wraps the credential_action_bar layout: it looks up seven child views (three type buttons, the
 * action and extra buttons, the status icon and the user name text) and holds them as final fields
 * under a LinearLayout root. Both inflate overloads delegate to bind. bind resolves the children
 * one after another and either returns a fully populated instance or throws, naming the first
 * child it could not find. CredentialToolbarBinding builds one of these from its action_bar child.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for credential_action_bar, the top row of the credential toolbar: the user name with its
 * status icon, the three session type buttons, the action button and the extra button.
 */
public final class CredentialActionBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final Button extraButton;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final Button typeOneButton;

  @NonNull
  public final Button typeThreeButton;

  @NonNull
  public final Button typeTwoButton;

  @NonNull
  public final TextView userNameText;

  /**
   * Only bind calls this, after all seven lookups succeed, so no field is ever null.
   */
  private CredentialActionBarBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton, @NonNull Button extraButton, @NonNull ImageView statusIcon, @NonNull Button typeOneButton, @NonNull Button typeThreeButton, @NonNull Button typeTwoButton, @NonNull TextView userNameText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.extraButton = extraButton;
    this.statusIcon = statusIcon;
    this.typeOneButton = typeOneButton;
    this.typeThreeButton = typeThreeButton;
    this.typeTwoButton = typeTwoButton;
    this.userNameText = userNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CredentialActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CredentialActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to inflate for layout params, but with false for attaching; the addView
    // below does the attaching, so inflate returns the layout root itself rather than the parent,
    // and bind receives that root.
    View root = inflater.inflate(R.layout.credential_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CredentialActionBarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical field order, from action_button to user_name_text, and id always
    // holds the one being searched. If type_two_button and type_three_button are both missing,
    // type_three_button is reported, because it is looked up first.
    missingId: {
      id = R.id.action_button;
      // findChildViewById searches below rootView and returns null for an absent id instead of
      // throwing, which lets each step fall through to the break.
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.extra_button;
      Button extraButton = ViewBindings.findChildViewById(rootView, id);
      if (extraButton == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.type_one_button;
      Button typeOneButton = ViewBindings.findChildViewById(rootView, id);
      if (typeOneButton == null) {
        break missingId;
      }

      id = R.id.type_three_button;
      Button typeThreeButton = ViewBindings.findChildViewById(rootView, id);
      if (typeThreeButton == null) {
        break missingId;
      }

      id = R.id.type_two_button;
      Button typeTwoButton = ViewBindings.findChildViewById(rootView, id);
      if (typeTwoButton == null) {
        break missingId;
      }

      id = R.id.user_name_text;
      TextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new CredentialActionBarBinding((LinearLayout) rootView, actionButton, extraButton, statusIcon, typeOneButton, typeThreeButton, typeTwoButton, userNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked NullPointerException, so a caller that binds at
    // runtime sees it as a crash unless it catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
