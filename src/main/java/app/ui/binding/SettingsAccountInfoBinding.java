/*
 * Binds the account info settings layout: a RelativeLayout root holding a ListView and a web_link
 * TextView. inflate inflates settings_account_info, optionally adds it to parent and passes the
 * root to bind. bind stores the root twice, as rootView and as fragmentPanel, and then requires
 * both children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class SettingsAccountInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout fragmentPanel;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView webLink;

  private SettingsAccountInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout fragmentPanel, @NonNull ListView listView,
      @NonNull TextView webLink) {
    this.rootView = rootView;
    this.fragmentPanel = fragmentPanel;
    this.listView = listView;
    this.webLink = webLink;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsAccountInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsAccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always passed false, so parent only provides layout params; attachToParent
    // true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.settings_account_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsAccountInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // fragmentPanel is the root itself, not a child, so no ID is looked up and this step cannot
      // trigger a missingId break.
      RelativeLayout fragmentPanel = (RelativeLayout) rootView;

      id = R.id.list_view;
      ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.web_link;
      TextView webLink = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (webLink == null) {
        break missingId;
      }

      return new SettingsAccountInfoBinding((RelativeLayout) rootView, fragmentPanel, listView,
          webLink);
    }
    // id names whichever of list_view or web_link was checked last. If list_view is missing,
    // web_link is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
