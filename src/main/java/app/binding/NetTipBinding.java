/*
 * Wraps net_tip, whose root is its only view, a TextView. bind does no child lookups; it just
 * checks for null and casts.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for net_tip: the poor-network tip shown over the session, a single TextView that the
 * user taps.
 */
public final class NetTipBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private NetTipBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NetTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.net_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // With no children to find, bind only checks and casts the root it is given.
    return bind(root);
  }

  @NonNull
  public static NetTipBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException with the message "rootView". Without it,
    // casting null would succeed and leave the binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root must be a TextView; any other view type throws ClassCastException.
    return new NetTipBinding((TextView) rootView);
  }
}
