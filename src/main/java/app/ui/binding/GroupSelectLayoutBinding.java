/*
 * Binds the group selection layout: a custom group filter list, plus a schedule filter row that
 * holds a radio button. bind finds the three required views in order and throws as soon as one is
 * missing. The private constructor only stores the results.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.widget.GroupFilterRecyclerView;

/**
 * View binding for the {@code group_select_layout} layout.
 */
public final class GroupSelectLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup is generic, so its result is cast to GroupFilterRecyclerView where it is assigned.
   * A view of another type under recycler_view fails with ClassCastException instead of being
   * reported as missing.
   */
  @NonNull
  public final GroupFilterRecyclerView recyclerView;

  @NonNull
  public final LinearLayout scheduleFilterLayout;

  @NonNull
  public final RadioButton scheduleFilterRb;

  private GroupSelectLayoutBinding(@NonNull final LinearLayout rootView,
      @NonNull final GroupFilterRecyclerView recyclerView,
      @NonNull final LinearLayout scheduleFilterLayout,
      @NonNull final RadioButton scheduleFilterRb) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.scheduleFilterLayout = scheduleFilterLayout;
    this.scheduleFilterRb = scheduleFilterRb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupSelectLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupSelectLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below when asked for.
    final View root = inflater.inflate(R.layout.group_select_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupSelectLayoutBinding bind(@NonNull final View rootView) {
    // Id of the view looked up last, reported when it is missing.
    int id;
    // Order is recycler_view, schedule_filter_layout, then schedule_filter_rb. If the radio button
    // is absent, the first two are found, and the message names schedule_filter_rb.
    missing: {
      id = R.id.recycler_view;
      final GroupFilterRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
      if (recyclerView == null) {
        break missing;
      }
      id = R.id.schedule_filter_layout;
      final LinearLayout scheduleFilterLayout = ViewBindings.findChildViewById(rootView, R.id.schedule_filter_layout);
      if (scheduleFilterLayout == null) {
        break missing;
      }
      id = R.id.schedule_filter_rb;
      final RadioButton scheduleFilterRb = ViewBindings.findChildViewById(rootView, R.id.schedule_filter_rb);
      if (scheduleFilterRb == null) {
        break missing;
      }
      // Reached only when all three views exist. The cast requires the root to be a LinearLayout.
      return new GroupSelectLayoutBinding((LinearLayout) rootView, recyclerView, scheduleFilterLayout,
          scheduleFilterRb);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
