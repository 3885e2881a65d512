/*
 * Binds one session event row with three texts: title, description and time. bind finds each by id
 * and throws on the first one missing. The description field comes from the view with id desc.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

/**
 * View binding for the {@code session_event_item_layout} layout.
 */
public final class SessionEventItemBinding implements ViewBinding {
  /**
   * Named root here, not rootView as in the other bindings, but getRoot returns it the same way.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  /**
   * The parameter desc is stored in the description field.
   */
  private SessionEventItemBinding(@NonNull final LinearLayout root,
      @NonNull final TextView desc, @NonNull final TextView time,
      @NonNull final TextView title) {
    this.root = root;
    this.description = desc;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SessionEventItemBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionEventItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.session_event_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionEventItemBinding bind(@NonNull final View rootView) {
    // Id of the view looked up last, reported when it is missing.
    int id;
    missing: {
      // The id desc backs the description field, so a missing view is reported under desc.
      id = R.id.desc;
      final TextView description = ViewBindings.findChildViewById(rootView, R.id.desc);
      if (description == null) {
        break missing;
      }
      id = R.id.time;
      final TextView time = ViewBindings.findChildViewById(rootView, R.id.time);
      if (time == null) {
        break missing;
      }
      id = R.id.title;
      final TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missing;
      }
      // The cast requires a LinearLayout root, and the arguments are passed in the constructor's
      // order: description, time, title.
      return new SessionEventItemBinding((LinearLayout) rootView, description, time, title);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
