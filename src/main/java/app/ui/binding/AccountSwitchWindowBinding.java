/*
 * Inflates or wraps the account switch window layout and holds typed references to its list and
 * its empty-state text view. Callers either inflate a fresh view tree or pass an existing root to
 * bind. Both paths end in bind, which looks each view up once and builds the holder only when all
 * of them are found. The root is kept private and exposed through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AccountSwitchWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView accountSwitchRecyclerView;

  @NonNull
  public final TextView noAccountsView;

  /**
   * Private so that instances come only from bind, after both views were found.
   */
  private AccountSwitchWindowBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView accountSwitchRecyclerView, @NonNull TextView noAccountsView) {
    this.rootView = rootView;
    this.accountSwitchRecyclerView = accountSwitchRecyclerView;
    this.noAccountsView = noAccountsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountSwitchWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountSwitchWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is left to the next step. With attachToParent true, a null parent therefore throws
    // a NullPointerException on addView.
    View root = inflater.inflate(R.layout.account_switch_window_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountSwitchWindowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by resource name.
    int id;
    missingId: {
      id = R.id.account_switch_recycler_view;
      RecyclerView accountSwitchRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (accountSwitchRecyclerView == null) {
        break missingId;
      }

      id = R.id.no_accounts_view;
      TextView noAccountsView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noAccountsView == null) {
        break missingId;
      }

      return new AccountSwitchWindowBinding((LinearLayout) rootView, accountSwitchRecyclerView,
          noAccountsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
