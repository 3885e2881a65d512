/*
 * Binds a layout whose LinearLayout root holds a CheckedTextView and an ImageView. Both inflate
 * overloads end in bind, which finds both children by id and throws, naming the first one that is
 * missing.
 */
package app.binding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CheckedImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckedTextView checkedTextView;

  @NonNull
  public final ImageView iconImage;

  private CheckedImageBinding(@NonNull LinearLayout rootView,
      @NonNull CheckedTextView checkedTextView, @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.checkedTextView = checkedTextView;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckedImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckedImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; a true attachToParent with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.B1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckedImageBinding bind(@NonNull View rootView) {

    int id;
    // id is set before each lookup, so after a break it still holds the id that was not found. The
    // code after the block turns that id into a resource name for the exception message.
    missingId: {
      id = R.id.U1;
      CheckedTextView checkedTextView = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
      if (checkedTextView == null) {
        break missingId;
      }

      id = R.id.v7;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a LinearLayout.
      return new CheckedImageBinding((LinearLayout) rootView, checkedTextView, iconImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
