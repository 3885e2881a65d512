/*
 * Turns the account-switch item layout into an object holding typed references to its root, its
 * icon and its three text views. Both inflate overloads build the view tree and pass it to bind.
 * bind looks up each child by id in a fixed order and creates the holder only when all four are
 * found. The first absent child ends the search and becomes a NullPointerException naming that
 * child's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galsario.remote.pcp.v2.R;

public final class AccountSwitchItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView accountSwitchItemIcon;

  @NonNull
  public final TextView userAccount;

  @NonNull
  public final TextView userGateway;

  @NonNull
  public final TextView userName;

  private AccountSwitchItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView accountSwitchItemIcon, @NonNull TextView userAccount,
      @NonNull TextView userGateway, @NonNull TextView userName) {
    this.rootView = rootView;
    this.accountSwitchItemIcon = accountSwitchItemIcon;
    this.userAccount = userAccount;
    this.userGateway = userGateway;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountSwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the new root gets no parent layout params and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the item root. If attach were true it
    // would return the parent, and bind would search the wrong view. The parent, when given, still
    // supplies layout params.
    View root = inflater.inflate(R.layout.account_switch_view_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountSwitchItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still names the child that failed;
      // for example, if user_account is absent, the error names user_account even though the icon
      // was found.
      id = R.id.account_switch_item_icon;
      ImageView accountSwitchItemIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (accountSwitchItemIcon == null) {
        break missingId;
      }

      id = R.id.user_account;
      TextView userAccount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userAccount == null) {
        break missingId;
      }

      id = R.id.user_gateway;
      TextView userGateway = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userGateway == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose top element is not a ConstraintLayout
      // fails here with ClassCastException.
      return new AccountSwitchItemBinding((ConstraintLayout) rootView, accountSwitchItemIcon,
          userAccount, userGateway, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
