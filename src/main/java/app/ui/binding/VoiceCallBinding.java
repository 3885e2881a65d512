/*
 * Binds the notification_session_voice_call layout, a LinearLayout root, to seven required child
 * views. inflate creates the tree and passes its root to bind. bind finds each child by id in
 * field order and throws a NullPointerException naming the first one it cannot find, so every
 * field of a constructed instance is non-null.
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

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VoiceCallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final ImageButton hangupCall;

  @NonNull
  public final ImageButton muteAudio;

  @NonNull
  public final ImageButton muteMic;

  @NonNull
  public final TextView sessionName;

  @NonNull
  public final TextView sessionStatus;

  @NonNull
  public final LinearLayout sessionStatusLayout;

  private VoiceCallBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actions,
      @NonNull ImageButton hangupCall, @NonNull ImageButton muteAudio,
      @NonNull ImageButton muteMic, @NonNull TextView sessionName,
      @NonNull TextView sessionStatus, @NonNull LinearLayout sessionStatusLayout) {
    this.rootView = rootView;
    this.actions = actions;
    this.hangupCall = hangupCall;
    this.muteAudio = muteAudio;
    this.muteMic = muteMic;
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
  public static VoiceCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by hand after inflation, so a
    // true attachToParent needs a non-null parent, and bind always receives the inflated root
    // itself.
    View root = inflater.inflate(R.layout.notification_session_voice_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceCallBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps id at the first required view that is missing.
    int id;
    // The break leaves id at the failing lookup. With mute_audio and session_name both absent, the
    // message names mute_audio because it is checked first.
    missingId: {
      id = R.id.actions;
      LinearLayout actions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.hangup_call;
      // The cast expects the view under hangup_call to be an ImageButton; any other class throws
      // ClassCastException here.
      ImageButton hangupCall = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (hangupCall == null) {
        break missingId;
      }

      id = R.id.mute_audio;
      ImageButton muteAudio = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (muteAudio == null) {
        break missingId;
      }

      id = R.id.mute_mic;
      ImageButton muteMic = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (muteMic == null) {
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
      LinearLayout sessionStatusLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sessionStatusLayout == null) {
        break missingId;
      }

      // Only reached when all seven views were found. The cast of rootView to LinearLayout fails
      // if the tree has another root type.
      return new VoiceCallBinding((LinearLayout) rootView, actions, hangupCall, muteAudio, muteMic,
          sessionName, sessionStatus, sessionStatusLayout);
    }
    // id holds the first missing view's id, and getResourceName makes it readable in the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
