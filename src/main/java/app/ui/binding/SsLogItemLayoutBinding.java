/*
 * Binds one log item layout, a ConstraintLayout holding four TextViews for content, link, log and
 * time. inflate loads the layout and delegates to bind. bind looks up the four text views in
 * declaration order. It returns a binding only if all are found, and otherwise throws with the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class SsLogItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All four children are TextViews, so a view of an unrelated class under one of these ids causes
   * a ClassCastException in bind.
   */
  @NonNull
  public final TextView content;

  @NonNull
  public final TextView link;

  @NonNull
  public final TextView log;

  @NonNull
  public final TextView time;

  private SsLogItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView content,
      @NonNull TextView link, @NonNull TextView log, @NonNull TextView time) {
    this.rootView = rootView;
    this.content = content;
    this.link = link;
    this.log = log;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SsLogItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SsLogItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when it is given. Attaching to it is done by hand and needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.ss_log_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SsLogItemLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // id is set before each lookup so that the catch-all path below can name the child that
      // failed.
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.link;
      TextView link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.log;
      TextView log = ViewBindings.findChildViewById(rootView, id);
      if (log == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The constructor is reached only when all four lookups succeed. The root cast still fails
      // if the root is not a ConstraintLayout.
      return new SsLogItemLayoutBinding((ConstraintLayout) rootView, content, link, log, time);
    }
    // For a missing time view the message ends in ":id/time".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
