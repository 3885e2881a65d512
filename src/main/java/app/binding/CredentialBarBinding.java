/*
 * Wraps credential_bar: a header TextView with a left and a right Button, under a LinearLayout
 * root. bind fetches the three children in order and either returns an instance holding all of
 * them or throws, naming the missing one. inflate only creates the view tree and hands it to bind.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for credential_bar, the header row of the credential list with its left and right
 * buttons.
 */
public final class CredentialBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView credentialHeader;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final Button rightButton;

  /**
   * Private; bind is the only caller, and it passes views it has already found.
   */
  private CredentialBarBinding(@NonNull LinearLayout rootView, @NonNull TextView credentialHeader, @NonNull Button leftButton, @NonNull Button rightButton) {
    this.rootView = rootView;
    this.credentialHeader = credentialHeader;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CredentialBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CredentialBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below, so root stays the inflated LinearLayout; a true
    // flag with a null parent fails on addView.
    View root = inflater.inflate(R.layout.credential_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CredentialBarBinding bind(@NonNull View rootView) {
    int id;
    // The order credential_header, left_button, right_button decides which id is reported. With
    // left_button and right_button both absent, id is R.id.left_button when the block is left.
    missingId: {
      id = R.id.credential_header;
      TextView credentialHeader = ViewBindings.findChildViewById(rootView, id);
      if (credentialHeader == null) {
        break missingId;
      }

      id = R.id.left_button;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.right_button;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast then checks the root type.
      return new CredentialBarBinding((LinearLayout) rootView, credentialHeader, leftButton, rightButton);
    }
    // Runs only after a break, so id is never the id of a view that was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
