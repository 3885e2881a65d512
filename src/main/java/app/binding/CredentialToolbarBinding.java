/*
 * Builds the credential panel from credential_toolbar. It finds two included views, wraps each in
 * its own binding, and finds the credential RecyclerView. bind walks these in order: action_bar
 * goes to CredentialActionBarBinding.bind, credential_bar goes to CredentialBarBinding.bind, and
 * only then is the list looked up. A single call to bind therefore checks the whole tree and fails
 * on the first missing view at any depth.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for credential_toolbar, the credential panel of the session toolbar: the action bar and the
 * credential bar (each bound as its own binding) and the list of credentials.
 */
public final class CredentialToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CredentialActionBarBinding actionBar;

  @NonNull
  public final CredentialBarBinding credentialBar;

  @NonNull
  public final RecyclerView credentialList;

  /**
   * Holds the nested bindings, not their raw views; the roots of the included layouts are reached
   * through each binding's getRoot.
   */
  private CredentialToolbarBinding(@NonNull LinearLayout rootView, @NonNull CredentialActionBarBinding actionBar, @NonNull CredentialBarBinding credentialBar, @NonNull RecyclerView credentialList) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.credentialBar = credentialBar;
    this.credentialList = credentialList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CredentialToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CredentialToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets the root take layout params from it; a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.credential_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CredentialToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // action_bar is fetched as a plain View because its type is checked only inside the nested
      // bind.
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException for a missing child such as
      // user_name_text. That exception propagates directly and does not pass through the break
      // below, so the message names the inner id, not action_bar.
      CredentialActionBarBinding binding_actionBar = CredentialActionBarBinding.bind(actionBar);

      id = R.id.credential_bar;
      View credentialBar = ViewBindings.findChildViewById(rootView, id);
      if (credentialBar == null) {
        break missingId;
      }
      // This runs before credential_list is looked up, so a missing right_button inside the
      // credential bar is reported even when the credential list is also absent.
      CredentialBarBinding binding_credentialBar = CredentialBarBinding.bind(credentialBar);

      id = R.id.credential_list;
      RecyclerView credentialList = ViewBindings.findChildViewById(rootView, id);
      if (credentialList == null) {
        break missingId;
      }

      return new CredentialToolbarBinding((LinearLayout) rootView, binding_actionBar, binding_credentialBar, credentialList);
    }
    // Reached only for the three ids checked in this method: action_bar, credential_bar or
    // credential_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
