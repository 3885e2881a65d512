/*
 * Wraps a layout whose root is itself a RecyclerView and exposes it as viewSelector. bind does no
 * id lookup, so viewSelector and the view returned by getRoot are the same object.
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

public final class PatternSelectBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView viewSelector;

  private PatternSelectBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView viewSelectorRecyclerView) {
    this.rootView = rootView;
    this.viewSelector = viewSelectorRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PatternSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so parent only supplies layout parameters, then adds the view
   * itself when asked. attachToParent true needs a non-null parent.
   */
  @NonNull
  public static PatternSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_pattern_select_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PatternSelectBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the given root is not a RecyclerView. This binding
    // has no missing-id error path.
    RecyclerView viewSelector = (RecyclerView) rootView;

    return new PatternSelectBinding((RecyclerView) rootView, viewSelector);
  }
}
