/*
 * Wraps the local chat item layout and exposes its author text, device-name text and icon as typed
 * fields next to the ConstraintLayout root. Inflating builds the tree and delegates to bind. bind
 * resolves the three children in order (author, device name, icon) and reports the first missing
 * one as a NullPointerException carrying its resource name.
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

public final class ChatLocalItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView icon;

  private ChatLocalItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView author,
      @NonNull TextView deviceName, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.author = author;
    this.deviceName = deviceName;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatLocalItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the returned root has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatLocalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled below instead of by the inflater, because an attaching inflate returns
    // the parent rather than this item's root.
    View root = inflater.inflate(R.layout.fragment_main_chat_item_local, parent, false);
    // A true flag with a null parent makes this addView call throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatLocalItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Each lookup first records its id, so the failure message below reports exactly the id that
      // came back null.
      id = R.id.item_author;
      TextView author = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.item_device_name;
      TextView deviceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new ChatLocalItemBinding((ConstraintLayout) rootView, author, deviceName, icon);
    }
    // Reached only through a break, so id holds the resource whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
