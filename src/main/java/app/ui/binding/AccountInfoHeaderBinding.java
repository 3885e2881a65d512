/*
 * Binds the views of the settings_account_info_header layout to typed fields. inflate builds the
 * view tree and hands its root to bind, which looks up each required child by id, casts it and
 * stores it, or throws naming the first one that is missing. The TableLayout root and the four
 * child views are then exposed directly to callers.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AccountInfoHeaderBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final TextView accountText;

  @NonNull
  public final TableRow gateway;

  @NonNull
  public final TextView gatewayText;

  @NonNull
  public final TextView nameText;

  private AccountInfoHeaderBinding(@NonNull TableLayout rootView, @NonNull TextView accountText,
      @NonNull TableRow gateway, @NonNull TextView gatewayText, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.accountText = accountText;
    this.gateway = gateway;
    this.gatewayText = gatewayText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountInfoHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountInfoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.settings_account_info_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountInfoHeaderBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps id at the first required view that is missing.
    int id;
    missingId: {
      id = R.id.account_text;
      TextView accountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accountText == null) {
        break missingId;
      }

      id = R.id.gateway;
      TableRow gateway = (TableRow) ViewBindings.findChildViewById(rootView, id);
      if (gateway == null) {
        break missingId;
      }

      id = R.id.gateway_text;
      TextView gatewayText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gatewayText == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Casting rootView to TableLayout throws ClassCastException if bind is given a root of
      // another type, even when all four children exist.
      return new AccountInfoHeaderBinding((TableLayout) rootView, accountText, gateway, gatewayText,
          nameText);
    }
    // getResourceName turns the numeric id into its full resource name. A missing gateway_text
    // therefore gives a message ending in that name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
