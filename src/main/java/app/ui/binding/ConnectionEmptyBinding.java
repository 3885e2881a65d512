/*
 * Wraps the connection_empty layout, whose ConstraintLayout root is the only view the holder
 * keeps. inflate expands the layout, and bind just checks and casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ConnectionEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  private ConnectionEmptyBinding(@NonNull ConstraintLayout rootView) {
    this.root = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ConnectionEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectionEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.connection_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectionEmptyBinding bind(@NonNull View rootView) {
    // Nothing is looked up by id here, so a null root is the only case checked; the message is the
    // literal rootView rather than a resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view class throws ClassCastException.
    return new ConnectionEmptyBinding((ConstraintLayout) rootView);
  }
}
