package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import h4.ResourceIds;

public final class CheckedImageBinding implements c1.c_2 {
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
    // Inflated without attaching. The parent, when present, only supplies layout parameters unless
    // attachToParent is true.
    View root = inflater.inflate(ResourceIds.DialogResourceIds.B1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckedImageBinding bind(@NonNull View rootView) {

    int id;
    // Each lookup that returns null leaves the block at once. id still holds that view's ID, so
    // the exception reports the first missing view rather than the last one tried.
    missingId: {
      id = ResourceIds.IdRes.U1;
      CheckedTextView checkedTextView = (CheckedTextView) c1.d_2.a(rootView, id);
      if (checkedTextView == null) {
        break missingId;
      }

      id = ResourceIds.IdRes.v7;
      ImageView iconImage = (ImageView) c1.d_2.a(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The root is cast only after both views are found, so a missing ID is reported before a
      // wrong root type. A root that is not a LinearLayout throws ClassCastException.
      return new CheckedImageBinding((LinearLayout) rootView, checkedTextView, iconImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
