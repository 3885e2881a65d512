/*
 * Binds the trial progress layout and its ProgressBar child. Its root LinearLayout is exposed both
 * through getRoot and as panel.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TrialProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * panel is the same object as rootView, not a separate child, so changes to panel act on the
   * root view.
   */
  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final ProgressBar progress;

  private TrialProgressBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout panel,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.panel = panel;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrialProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrialProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.trial_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrialProgressBinding bind(@NonNull View rootView) {
    // The root layout doubles as the panel; only the progress bar is looked up.
    int id;
    missingId: {
      // panel comes from the root cast rather than from a lookup, so a root that is not a
      // LinearLayout throws ClassCastException before progress is searched.
      LinearLayout panel = (LinearLayout) rootView;
      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new TrialProgressBinding((LinearLayout) rootView, panel, progress);
    }
    // Only progress can be missing here, so id is always R.id.progress and the message ends with
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
