/*
 * Binds the remote-file screen, whose root LinearLayout holds two included sub-layouts. bind finds
 * the root of each sub-layout by id and hands it to that layout's own binding class. Callers then
 * reach the connection-progress views through connecting and the file views through content, not
 * through raw views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainRemoteFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConnectionProgressBinding connecting;

  @NonNull
  public final MainFileFragmentBinding content;

  private MainRemoteFileBinding(@NonNull LinearLayout rootView,
      @NonNull ConnectionProgressBinding connecting, @NonNull MainFileFragmentBinding content) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainRemoteFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainRemoteFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_remote_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainRemoteFileBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.connecting;
      View connecting = ViewBindings.findChildViewById(rootView, id);
      if (connecting == null) {
        break missingId;
      }
      // The raw view is only used to build ConnectionProgressBinding, and the field stores that
      // binding. Any exception from this nested bind stops the method before content is looked up.
      ConnectionProgressBinding binding_connecting = ConnectionProgressBinding.bind(connecting);

      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      MainFileFragmentBinding binding_content = MainFileFragmentBinding.bind(content);

      // The root cast throws ClassCastException when the view passed to bind is not a
      // LinearLayout, even if both children were found.
      return new MainRemoteFileBinding((LinearLayout) rootView, binding_connecting, binding_content
          );
    }
    // id still holds the id that failed. For example, it is R.id.content if only the second lookup
    // returned null. getResourceName turns it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
