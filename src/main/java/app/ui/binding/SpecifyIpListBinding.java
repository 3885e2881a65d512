/*
 * Wraps a layout whose root view is itself the RecyclerView for the IP list. bind performs no
 * child lookups at all. Both getRoot() and ipListView return that same RecyclerView instance. The
 * only failures are a null view, rejected explicitly, and a root of another type, rejected by the
 * cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import com.galsario.remote.pcp.v2.R;

public final class SpecifyIpListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView ipListView;

  private SpecifyIpListBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView ipListView) {
    this.rootView = rootView;
    this.ipListView = ipListView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpecifyIpListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpecifyIpListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done below rather than by the inflater, so root is the RecyclerView itself and
    // not the parent.
    View root = inflater.inflate(R.layout.settings_specify_ip_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpecifyIpListBinding bind(@NonNull View rootView) {
    // An explicit null check is needed because, unlike the other binders, no lookup runs on
    // rootView before it is used; the message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast once for the field and again for the root, so both fields refer to the same
    // RecyclerView object. A root of another type throws ClassCastException.
    RecyclerView ipListView = (RecyclerView) rootView;

    return new SpecifyIpListBinding((RecyclerView) rootView, ipListView);
  }
}
