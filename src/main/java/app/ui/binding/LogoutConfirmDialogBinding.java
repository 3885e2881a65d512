/*
 * Binds the logout_confirm_dialog layout, a LinearLayout, to its single CheckBox btnClear. inflate
 * creates the tree and passes it to bind, which requires that check box and otherwise throws with
 * its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class LogoutConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox btnClear;

  /**
   * Private, so bind is the only way to get an instance and btnClear is never null in one.
   */
  private LogoutConfirmDialogBinding(@NonNull LinearLayout rootView, @NonNull CheckBox btnClear) {
    this.rootView = rootView;
    this.btnClear = btnClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogoutConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogoutConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed at false so the inflater returns the new root; attaching is left to addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.logout_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogoutConfirmDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With one required view the block has one exit, so the break always leaves id as btn_clear
    // and the exception can only name that id.
    missingId: {
      id = R.id.btn_clear;
      CheckBox btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      return new LogoutConfirmDialogBinding((LinearLayout) rootView, btnClear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
