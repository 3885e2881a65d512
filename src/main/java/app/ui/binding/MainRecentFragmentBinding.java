/*
 * Binds a layout whose ConstraintLayout root holds ten child views: six TextViews, two
 * ImageButtons, a CheckBox and a LinearLayout. inflate builds the view tree from the layout
 * resource and passes the root to bind, which looks up each child by id in a fixed order and stops
 * at the first one that is absent. On success all eleven public fields are set and non-null; on
 * failure a NullPointerException names the missing id. The fields are final and public, so callers
 * read them directly instead of calling findViewById again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class MainRecentFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout content;

  /**
   * Not a child: bind sets it to the root itself, so it is the same object that getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout contentLinearContainer;

  @NonNull
  public final ImageButton disconnectBtn;

  @NonNull
  public final TextView itemDeviceName;

  @NonNull
  public final ImageButton itemIcon;

  @NonNull
  public final TextView itemLoggedInUser;

  @NonNull
  public final CheckBox itemSelectCheckbox;

  @NonNull
  public final TextView itemSessionTime;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView latestMessage;

  @NonNull
  public final TextView unreadMsgsCount;

  private MainRecentFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout content,
      @NonNull ConstraintLayout contentLinearContainer, @NonNull ImageButton disconnectBtn,
      @NonNull TextView itemDeviceName, @NonNull ImageButton itemIcon,
      @NonNull TextView itemLoggedInUser, @NonNull CheckBox itemSelectCheckbox,
      @NonNull TextView itemSessionTime, @NonNull TextView itemTitle, @NonNull TextView latestMessage,
      @NonNull TextView unreadMsgsCount) {
    this.rootView = rootView;
    this.content = content;
    this.contentLinearContainer = contentLinearContainer;
    this.disconnectBtn = disconnectBtn;
    this.itemDeviceName = itemDeviceName;
    this.itemIcon = itemIcon;
    this.itemLoggedInUser = itemLoggedInUser;
    this.itemSelectCheckbox = itemSelectCheckbox;
    this.itemSessionTime = itemSessionTime;
    this.itemTitle = itemTitle;
    this.latestMessage = latestMessage;
    this.unreadMsgsCount = unreadMsgsCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainRecentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params from a container; use the
    // three-argument form when the view will live in a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainRecentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_recent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainRecentFragmentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // id is reassigned just before each lookup, so after a break it holds the id of the first
    // missing child; for example, if both item_icon and item_title are absent, item_icon is
    // reported because it is checked first.
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The cast comes after the content check, so a missing content is reported before a root of
      // the wrong type raises ClassCastException.
      ConstraintLayout contentLinearContainer = (ConstraintLayout) rootView;

      id = R.id.disconnect_btn;
      ImageButton disconnectBtn = ViewBindings.findChildViewById(rootView, id);
      if (disconnectBtn == null) {
        break missingId;
      }

      id = R.id.item_device_name;
      TextView itemDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (itemDeviceName == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageButton itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_logged_in_user;
      TextView itemLoggedInUser = ViewBindings.findChildViewById(rootView, id);
      if (itemLoggedInUser == null) {
        break missingId;
      }

      id = R.id.item_select_checkbox;
      CheckBox itemSelectCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (itemSelectCheckbox == null) {
        break missingId;
      }

      id = R.id.item_session_time;
      TextView itemSessionTime = ViewBindings.findChildViewById(rootView, id);
      if (itemSessionTime == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.latest_message;
      TextView latestMessage = ViewBindings.findChildViewById(rootView, id);
      if (latestMessage == null) {
        break missingId;
      }

      id = R.id.unread_msgs_count;
      TextView unreadMsgsCount = ViewBindings.findChildViewById(rootView, id);
      if (unreadMsgsCount == null) {
        break missingId;
      }

      // The root is cast twice, once here and once for contentLinearContainer, so both references
      // point at the same ConstraintLayout.
      return new MainRecentFragmentBinding((ConstraintLayout) rootView, content,
          contentLinearContainer, disconnectBtn, itemDeviceName, itemIcon, itemLoggedInUser,
          itemSelectCheckbox, itemSessionTime, itemTitle, latestMessage, unreadMsgsCount);
    }
    // Resources.getResourceName gives the package, type and entry name for the id; it throws
    // Resources.NotFoundException if the resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
