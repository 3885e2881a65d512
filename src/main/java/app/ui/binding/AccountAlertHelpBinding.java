/*
 * Wraps the account_alert_help layout, whose NestedScrollView root is the only view it holds.
 * inflate builds the tree and hands it to bind, and getRoot returns that scroll view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.galsario.remote.pcp.v2.R;

public final class AccountAlertHelpBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView root;

  private AccountAlertHelpBinding(@NonNull NestedScrollView rootView) {
    this.root = rootView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static AccountAlertHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountAlertHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent with attachToRoot false lets it take layout params from the
    // parent without adding the view. Attaching happens just below, so asking for it with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.account_alert_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountAlertHelpBinding bind(@NonNull View rootView) {
    // A null rootView throws a NullPointerException naming rootView, and a root that is not a
    // NestedScrollView fails the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AccountAlertHelpBinding((NestedScrollView) rootView);
  }
}
