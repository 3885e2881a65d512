/*
 * Binds a scrolling settings screen for sending a debug log. It has buttons for upload and email,
 * description texts, an upload progress bar, error and uploading texts, and a layout showing a
 * success id and tip. inflate builds the view tree from the layout resource and passes its root to
 * bind. bind finds all thirteen children by id in the order of the fields and stores them with the
 * root in one binding whose fields are final. Callers holding a binding can rely on every field
 * being non-null, since bind throws instead of returning when any child is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galsario.remote.pcp.v2.R;

public final class SettingsSendLogBinding implements ViewBinding {
  /**
   * Kept private and typed as ScrollView, matching the cast in bind; callers reach it through
   * getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView copyText;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final TextView openLogText;

  @NonNull
  public final MaterialButton sendDebugLogButton;

  @NonNull
  public final TextView sendDebugLogDescText;

  @NonNull
  public final MaterialButton sendDebugLogEmailButton;

  @NonNull
  public final TextView sendDebugLogEmailDescText;

  @NonNull
  public final TextView successIdText;

  @NonNull
  public final TextView successTipText;

  @NonNull
  public final TextView uploadErrorText;

  @NonNull
  public final ProgressBar uploadProgressBar;

  @NonNull
  public final RelativeLayout uploadSuccessLayout;

  @NonNull
  public final TextView uploadingText;

  private SettingsSendLogBinding(@NonNull ScrollView rootView, @NonNull TextView copyText,
      @NonNull LinearLayout emailLayout, @NonNull TextView openLogText,
      @NonNull MaterialButton sendDebugLogButton, @NonNull TextView sendDebugLogDescText,
      @NonNull MaterialButton sendDebugLogEmailButton,
      @NonNull TextView sendDebugLogEmailDescText, @NonNull TextView successIdText,
      @NonNull TextView successTipText, @NonNull TextView uploadErrorText,
      @NonNull ProgressBar uploadProgressBar, @NonNull RelativeLayout uploadSuccessLayout,
      @NonNull TextView uploadingText) {
    this.rootView = rootView;
    this.copyText = copyText;
    this.emailLayout = emailLayout;
    this.openLogText = openLogText;
    this.sendDebugLogButton = sendDebugLogButton;
    this.sendDebugLogDescText = sendDebugLogDescText;
    this.sendDebugLogEmailButton = sendDebugLogEmailButton;
    this.sendDebugLogEmailDescText = sendDebugLogEmailDescText;
    this.successIdText = successIdText;
    this.successTipText = successTipText;
    this.uploadErrorText = uploadErrorText;
    this.uploadProgressBar = uploadProgressBar;
    this.uploadSuccessLayout = uploadSuccessLayout;
    this.uploadingText = uploadingText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSendLogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes cannot be turned into layout parameters,
    // and the returned view is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsSendLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView below does so when requested. A non-null parent is
    // therefore a precondition of attachToParent being true.
    View root = inflater.inflate(R.layout.settings_send_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSendLogBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Each step assigns id before searching and breaks on null, so after the block id names the
    // first missing view. If only upload_error were absent, nine lookups would succeed and the
    // message would name upload_error.
    missingId: {
      id = R.id.copy;
      TextView copyText = ViewBindings.findChildViewById(rootView, id);
      if (copyText == null) {
        break missingId;
      }

      id = R.id.email;
      LinearLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.open_log;
      TextView openLogText = ViewBindings.findChildViewById(rootView, id);
      if (openLogText == null) {
        break missingId;
      }

      id = R.id.send_debug_log;
      // The found view is returned typed to the declared variable. A view with this id but of
      // another class therefore fails here with ClassCastException rather than at the null check.
      MaterialButton sendDebugLogButton = ViewBindings.findChildViewById(rootView, id);
      if (sendDebugLogButton == null) {
        break missingId;
      }

      id = R.id.send_debug_log_desc;
      TextView sendDebugLogDescText = ViewBindings.findChildViewById(rootView, id);
      if (sendDebugLogDescText == null) {
        break missingId;
      }

      id = R.id.send_debug_log_email;
      MaterialButton sendDebugLogEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (sendDebugLogEmailButton == null) {
        break missingId;
      }

      id = R.id.send_debug_log_email_desc;
      TextView sendDebugLogEmailDescText = ViewBindings.findChildViewById(rootView, id);
      if (sendDebugLogEmailDescText == null) {
        break missingId;
      }

      id = R.id.success_id;
      TextView successIdText = ViewBindings.findChildViewById(rootView, id);
      if (successIdText == null) {
        break missingId;
      }

      id = R.id.success_tip;
      TextView successTipText = ViewBindings.findChildViewById(rootView, id);
      if (successTipText == null) {
        break missingId;
      }

      id = R.id.upload_error;
      TextView uploadErrorText = ViewBindings.findChildViewById(rootView, id);
      if (uploadErrorText == null) {
        break missingId;
      }

      id = R.id.upload_progressBar;
      ProgressBar uploadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgressBar == null) {
        break missingId;
      }

      id = R.id.upload_success_layout;
      RelativeLayout uploadSuccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (uploadSuccessLayout == null) {
        break missingId;
      }

      id = R.id.uploading;
      TextView uploadingText = ViewBindings.findChildViewById(rootView, id);
      if (uploadingText == null) {
        break missingId;
      }

      // The root cast comes last, so a layout whose root is not a ScrollView fails with
      // ClassCastException only after all thirteen children are found.
      return new SettingsSendLogBinding((ScrollView) rootView, copyText, emailLayout, openLogText,
          sendDebugLogButton, sendDebugLogDescText, sendDebugLogEmailButton,
          sendDebugLogEmailDescText, successIdText, successTipText, uploadErrorText,
          uploadProgressBar, uploadSuccessLayout, uploadingText);
    }
    // getResourceName turns the numeric id into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
