/*
 * Binds a layout whose root is itself a CheckedTextView, so bind looks up no children. The same
 * view is exposed both as the root and as checkedTextView.
 */
package app.binding;

import androidx.viewbinding.ViewBinding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CheckedItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView checkedTextView;

  private CheckedItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView checkedTextView) {
    this.rootView = rootView;
    this.checkedTextView = checkedTextView;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.A1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckedItemBinding bind(@NonNull View rootView) {

    // A null root is caught here and reported as a NullPointerException with the message
    // "rootView", instead of failing later at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException for any other view type; the same object fills both
    // constructor arguments.
    CheckedTextView checkedTextView = (CheckedTextView) rootView;

    return new CheckedItemBinding((CheckedTextView) rootView, checkedTextView);
  }
}
