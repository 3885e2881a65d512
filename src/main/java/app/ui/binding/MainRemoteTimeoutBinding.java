/*
 * Binds the fragment_main_remote_timeout layout, which has no child views to look up, so bind only
 * casts the root. inflate creates the tree and passes it to bind; getRoot and layout then refer to
 * the same NestedScrollView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.galsario.remote.pcp.v2.R;

public final class MainRemoteTimeoutBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final NestedScrollView layout;

  private MainRemoteTimeoutBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView layout) {
    this.rootView = rootView;
    this.layout = layout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MainRemoteTimeoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainRemoteTimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_remote_timeout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainRemoteTimeoutBinding bind(@NonNull View rootView) {
    // An explicit null check takes the place of the per-id lookups in the other bindings, since no
    // child id is resolved here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a NestedScrollView.
    NestedScrollView layout = (NestedScrollView) rootView;

    return new MainRemoteTimeoutBinding((NestedScrollView) rootView, layout);
  }
}
