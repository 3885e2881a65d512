/*
 * Wraps the empty-schedule layout, whose top view is itself the NestedScrollView. bind needs no
 * child lookup: it null-checks the view, casts it once, and stores the same object as both the
 * root and the layout field. The inflate overloads build the tree and pass it to bind.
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

public final class EmptyScheduleBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final NestedScrollView layout;

  private EmptyScheduleBinding(@NonNull NestedScrollView rootView,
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
  public static EmptyScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach forced to false, so the inflater can use it for layout
    // parameters. The view is then added by hand, which means attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_main_remote_empty_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyScheduleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    NestedScrollView layout = (NestedScrollView) rootView;
    return new EmptyScheduleBinding((NestedScrollView) rootView, layout);
  }
}
