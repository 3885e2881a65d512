/*
 * Binds the constraintCard layout: a ConstraintLayout root with a heading, action button, icon,
 * subtitle, progress bar, caption and badge. Either inflate overload builds the tree and passes
 * its root to bind. bind finds the seven children by id in a fixed order and throws on the first
 * one that is missing. It builds the binding only when all are found, so no public field is ever
 * null.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConstraintCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView heading;

  @NonNull
  public final Button action;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TextView badge;

  private ConstraintCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView heading,
      @NonNull Button action, @NonNull ImageView icon, @NonNull TextView subtitle,
      @NonNull ProgressBar progress, @NonNull TextView caption, @NonNull TextView badge) {
    this.rootView = rootView;
    this.heading = heading;
    this.action = action;
    this.icon = icon;
    this.subtitle = subtitle;
    this.progress = progress;
    this.caption = caption;
    this.badge = badge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout parameters. Attaching is done manually, so the
    // returned view is always this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.constraintCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintCardBinding bind(@NonNull View rootView) {
    // id always holds the most recently requested view id, so when a lookup returns null the code
    // after the block can name exactly that view.
    int id;
    // Lookups run heading, action, icon, subtitle, progress, caption, badge. If both icon and
    // badge are absent, the search stops at icon, so the exception names only icon.
    missingId: {
      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.action;
      Button action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The root cast happens only after all seven lookups succeed, so a wrong root type surfaces
      // as ClassCastException rather than as the missing-view error.
      return new ConstraintCardBinding((ConstraintLayout) rootView, heading, action, icon,
          subtitle, progress, caption, badge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
