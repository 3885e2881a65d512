/*
 * Binds a vault account list item layout, a LinearLayout root holding five TextViews, to typed
 * fields. inflate creates the layout and passes its root to bind. bind first casts the root, then
 * looks up tv_computer_name, tv_note, tv_os_domain, tv_title and tv_username in that order,
 * throwing on the first one missing. The field names drop the tv_ prefix of their ids.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class VaultAccountListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView computerName;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView osDomain;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView username;

  /**
   * Five TextView arguments follow the container. Because they share a type, a reordered call
   * compiles and silently binds, for example, note to the title view.
   */
  private VaultAccountListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView tvComputerName, @NonNull TextView tvNote,
      @NonNull TextView tvOsDomain, @NonNull TextView tvTitle, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.container = container;
    this.computerName = tvComputerName;
    this.note = tvNote;
    this.osDomain = tvOsDomain;
    this.title = tvTitle;
    this.username = tvUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VaultAccountListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The item is inflated detached, so parent only supplies layout parameters, and addView attaches
   * it afterwards if requested. attachToParent true needs a non-null parent.
   */
  @NonNull
  public static VaultAccountListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_vault_account_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VaultAccountListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The cast comes before the lookups, so a root that is not a LinearLayout fails with
      // ClassCastException before any id is checked. container and getRoot return that same
      // object.
      final LinearLayout container = (LinearLayout) rootView;
      id = R.id.tv_computer_name;
      TextView computerName = ViewBindings.findChildViewById(rootView, id);
      if (computerName == null) {
        break missingId;
      }

      id = R.id.tv_note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.tv_os_domain;
      TextView osDomain = ViewBindings.findChildViewById(rootView, id);
      if (osDomain == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new VaultAccountListItemBinding((LinearLayout) rootView, container, computerName, note,
          osDomain, title, username);
    }
    // Only a break leads here, with id holding the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
