/*
 * Wraps one profile_item row: three ImageViews (delete button, selection mark, thumbnail) and a
 * title TextView under a LinearLayout root. inflate creates the row and passes it to bind. bind
 * resolves the four children in order and either returns them together or throws, naming the first
 * one it did not find, so a caller never holds a partly bound row.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for profile_item, one xpad profile in the profile bar: its thumbnail, title, selection
 * mark and delete button.
 */
public final class ProfileItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView title;

  /**
   * Private; instances come only from bind, after every child has been found.
   */
  private ProfileItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView deleteButton, @NonNull ImageView selectedIcon, @NonNull ImageView thumbnail, @NonNull TextView title) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.selectedIcon = selectedIcon;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the row its layout params; the row is attached only by the explicit
    // addView, which fails on a null parent.
    View root = inflater.inflate(R.layout.profile_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileItemBinding bind(@NonNull View rootView) {
    int id;
    // The ids are tried in the order delete_button, selected_icon, thumbnail, title, and id tracks
    // the current one, so a row lacking both thumbnail and title reports thumbnail.
    missingId: {
      id = R.id.delete_button;
      // A view with the right id but a class other than ImageView fails with ClassCastException at
      // this assignment, not with the missing-view message.
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.selected_icon;
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The row's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ProfileItemBinding((LinearLayout) rootView, deleteButton, selectedIcon, thumbnail, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The name comes from getResourceName, so the message shows the resource name of the missing
    // id rather than its number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
