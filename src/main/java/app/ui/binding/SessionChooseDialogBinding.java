/*
 * Binds the session-choose dialog layout, a LinearLayout root with fourteen named children. The
 * children are four buttons, four ConstraintLayout sections each paired with a title TextView, and
 * an icon and name shown above them. inflate creates the view tree and passes it to bind, which
 * looks up every child by id. The lookups run in a fixed order: the buttons first, then each
 * section layout followed by its title, then the icon and the name. bind stops at the first child
 * that is absent and throws a NullPointerException naming it. The holder is created only when all
 * fourteen lookups succeed, so every field of a returned instance is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galsario.remote.pcp.v2.R;

public final class SessionChooseDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button chatButton;

  @NonNull
  public final Button commandButton;

  @NonNull
  public final Button fileButton;

  @NonNull
  public final Button remoteButton;

  @NonNull
  public final ConstraintLayout chatLayout;

  @NonNull
  public final TextView chatTitle;

  @NonNull
  public final ConstraintLayout cpLayout;

  @NonNull
  public final TextView cpTitle;

  @NonNull
  public final ConstraintLayout ftLayout;

  @NonNull
  public final TextView ftTitle;

  @NonNull
  public final ConstraintLayout rcLayout;

  @NonNull
  public final TextView rcTitle;

  @NonNull
  public final ImageView srsIcon;

  @NonNull
  public final TextView srsName;

  private SessionChooseDialogBinding(@NonNull LinearLayout rootView, @NonNull Button chatButton,
      @NonNull Button commandButton, @NonNull Button fileButton, @NonNull Button remoteButton,
      @NonNull ConstraintLayout chatLayout, @NonNull TextView chatTitle,
      @NonNull ConstraintLayout cpLayout, @NonNull TextView cpTitle,
      @NonNull ConstraintLayout ftLayout, @NonNull TextView ftTitle,
      @NonNull ConstraintLayout rcLayout, @NonNull TextView rcTitle, @NonNull ImageView srsIcon,
      @NonNull TextView srsName) {
    this.rootView = rootView;
    this.chatButton = chatButton;
    this.commandButton = commandButton;
    this.fileButton = fileButton;
    this.remoteButton = remoteButton;
    this.chatLayout = chatLayout;
    this.chatTitle = chatTitle;
    this.cpLayout = cpLayout;
    this.cpTitle = cpTitle;
    this.ftLayout = ftLayout;
    this.ftTitle = ftTitle;
    this.rcLayout = rcLayout;
    this.rcTitle = rcTitle;
    this.srsIcon = srsIcon;
    this.srsName = srsName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionChooseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent yields a root with no container layout params, left for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionChooseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root is the dialog's own LinearLayout. An attaching
    // inflate would return the parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.dialog_session_choose, parent, false);
    // When this flag is true the parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionChooseDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // The buttons are found before any section layout, so a layout missing both bt_file and
      // chat_layout reports only bt_file. id is reassigned before each lookup to keep this
      // reporting exact.
      id = R.id.bt_chat;
      Button chatButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.bt_command;
      Button commandButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (commandButton == null) {
        break missingId;
      }

      id = R.id.bt_file;
      Button fileButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (fileButton == null) {
        break missingId;
      }

      id = R.id.bt_remote;
      Button remoteButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (remoteButton == null) {
        break missingId;
      }

      id = R.id.chat_layout;
      // Because the search covers all descendants of the root, a button may sit inside one of
      // these section layouts and still be found by the earlier lookup.
      ConstraintLayout chatLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (chatLayout == null) {
        break missingId;
      }

      id = R.id.chat_title;
      TextView chatTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (chatTitle == null) {
        break missingId;
      }

      // Lookups go layout then title within each section, so a section lacking both reports its
      // layout id first.
      id = R.id.cp_layout;
      ConstraintLayout cpLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (cpLayout == null) {
        break missingId;
      }

      id = R.id.cp_title;
      TextView cpTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cpTitle == null) {
        break missingId;
      }

      id = R.id.ft_layout;
      ConstraintLayout ftLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (ftLayout == null) {
        break missingId;
      }

      id = R.id.ft_title;
      TextView ftTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ftTitle == null) {
        break missingId;
      }

      id = R.id.rc_layout;
      ConstraintLayout rcLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (rcLayout == null) {
        break missingId;
      }

      id = R.id.rc_title;
      TextView rcTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rcTitle == null) {
        break missingId;
      }

      // srs_icon and srs_name are checked last, so they are reported only when every button,
      // layout and title before them was found.
      id = R.id.srs_icon;
      ImageView srsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (srsIcon == null) {
        break missingId;
      }

      id = R.id.srs_name;
      TextView srsName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (srsName == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the order of the
      // lookups. The root cast requires a LinearLayout at the top of the layout.
      return new SessionChooseDialogBinding((LinearLayout) rootView, chatButton, commandButton,
          fileButton, remoteButton, chatLayout, chatTitle, cpLayout, cpTitle, ftLayout, ftTitle,
          rcLayout, rcTitle, srsIcon, srsName);
    }
    // Only reached through a break, so id is always the single child that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
