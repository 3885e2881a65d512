/*
 * Binds a layout whose root is itself a RecyclerView, so bind makes no child lookups. recyclerView
 * and getRoot return the same object. bind can therefore fail only on a null root or a root of the
 * wrong type, never on a missing child.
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

/**
 * View binding for the {@code session_fragment_event_history_layout} layout.
 */
public final class SessionFragmentEventHistoryLayoutBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * The same object as rootView, because bind passes one view for both.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private SessionFragmentEventHistoryLayoutBinding(@NonNull final RecyclerView rootView,
      @NonNull final RecyclerView recyclerview) {
    this.rootView = rootView;
    this.recyclerView = recyclerview;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionFragmentEventHistoryLayoutBinding inflate(
      @NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionFragmentEventHistoryLayoutBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.session_fragment_event_history_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionFragmentEventHistoryLayoutBinding bind(@NonNull final View rootView) {
    // Casting null does not fail in Java, so without this check a null root would yield a binding
    // whose fields are null. Instead it throws with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a RecyclerView.
    final RecyclerView recyclerView = (RecyclerView)rootView;

    return new SessionFragmentEventHistoryLayoutBinding((RecyclerView) rootView, recyclerView);
  }
}
