/*
 * Binds the notification session layout: a LinearLayout root containing an actions row, a
 * mute_sound button, a session_name and session_status text, and their layout. inflate inflates
 * notification_session, optionally attaches it to parent and delegates to bind. bind resolves all
 * five children in a fixed order and returns a binding only when every child was found; otherwise
 * it throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class NotificationSessionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final ImageButton muteSound;

  @NonNull
  public final TextView sessionName;

  @NonNull
  public final TextView sessionStatus;

  @NonNull
  public final LinearLayout sessionStatusLayout;

  private NotificationSessionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actions,
      @NonNull ImageButton muteSound, @NonNull TextView sessionName,
      @NonNull TextView sessionStatus, @NonNull LinearLayout sessionStatusLayout) {
    this.rootView = rootView;
    this.actions = actions;
    this.muteSound = muteSound;
    this.sessionName = sessionName;
    this.sessionStatus = sessionStatus;
    this.sessionStatusLayout = sessionStatusLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the root is added to parent only by the explicit
    // addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.notification_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSessionBinding bind(@NonNull View rootView) {
    int id;
    // The ID of the current lookup is stored in id before each search. A break therefore reports
    // exactly the view that failed, and later IDs are never checked.
    missingId: {
      id = R.id.actions;
      LinearLayout actions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.mute_sound;
      ImageButton muteSound = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (muteSound == null) {
        break missingId;
      }

      id = R.id.session_name;
      TextView sessionName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sessionName == null) {
        break missingId;
      }

      id = R.id.session_status;
      TextView sessionStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sessionStatus == null) {
        break missingId;
      }

      id = R.id.session_status_layout;
      // sessionStatusLayout is looked up last. It is a separate field from sessionStatus even
      // though both concern the session status area.
      LinearLayout sessionStatusLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sessionStatusLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five children are found. A root of another
      // type throws ClassCastException rather than the missing-view error.
      return new NotificationSessionBinding((LinearLayout) rootView, actions, muteSound,
          sessionName, sessionStatus, sessionStatusLayout);
    }
    // For example, if mute_sound is absent, lookup stops at the second step and the message ends
    // with "id/mute_sound".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
