/*
 * Binds a FrameLayout item that shows a progress bar, a name label and a nested FrameLayout, with
 * the root also exposed as sessionFrame. inflate builds the tree from the layout resource and
 * passes it to bind. bind casts the root first and then finds the three children in order, so the
 * fields are populated in one step and never change afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file {@link R.layout#fragment_session_relative_item}.
 */
public final class SessionRelativeItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same instance as rootView, obtained by casting the root.
   */
  @NonNull
  public final FrameLayout sessionFrame;

  @NonNull
  public final ProgressBar sessionProgress;

  @NonNull
  public final TextView sessionTextName;

  /**
   * Distinct from sessionFrame: this one is a child found by id, whereas sessionFrame is the root
   * itself.
   */
  @NonNull
  public final FrameLayout sessionVideo;

  private SessionRelativeItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout sessionFrame, @NonNull ProgressBar sessionProgress,
      @NonNull TextView sessionTextName, @NonNull FrameLayout sessionVideo) {
    this.rootView = rootView;
    this.sessionFrame = sessionFrame;
    this.sessionProgress = sessionProgress;
    this.sessionTextName = sessionTextName;
    this.sessionVideo = sessionVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionRelativeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionRelativeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params. Attaching happens in the branch below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_session_relative_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionRelativeItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // This cast runs first, so a root that is not a FrameLayout throws ClassCastException before
      // any child is checked.
      FrameLayout sessionFrame = (FrameLayout) rootView;

      // Children are checked in the order progress, name, inner frame. The first one missing stops
      // the search, and its id is reported.
      id = R.id.session_progress;
      ProgressBar sessionProgress = ViewBindings.findChildViewById(rootView, id);
      if (sessionProgress == null) {
        break missingId;
      }

      id = R.id.session_text_name;
      TextView sessionTextName = ViewBindings.findChildViewById(rootView, id);
      if (sessionTextName == null) {
        break missingId;
      }

      id = R.id.session_video;
      FrameLayout sessionVideo = ViewBindings.findChildViewById(rootView, id);
      if (sessionVideo == null) {
        break missingId;
      }

      return new SessionRelativeItemBinding((FrameLayout) rootView, sessionFrame, sessionProgress,
          sessionTextName, sessionVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
