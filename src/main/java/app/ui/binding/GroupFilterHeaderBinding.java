/*
 * Wraps the group filter header layout, whose LinearLayout root holds an arrow image and a name
 * text. inflate builds the tree and delegates to bind, which finds the arrow and the name by id.
 * It uses the root itself as the filter layout, so that step needs no lookup and cannot fail. As a
 * result, getRoot() and groupFilterLayout refer to the same LinearLayout object, and changes made
 * through either one affect the other.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galsario.remote.pcp.v2.R;

public final class GroupFilterHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView groupFilterArrow;

  @NonNull
  public final LinearLayout groupFilterLayout;

  @NonNull
  public final TextView groupFilterName;

  private GroupFilterHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView groupFilterArrow, @NonNull LinearLayout groupFilterLayout,
      @NonNull TextView groupFilterName) {
    this.rootView = rootView;
    this.groupFilterArrow = groupFilterArrow;
    this.groupFilterLayout = groupFilterLayout;
    this.groupFilterName = groupFilterName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupFilterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the header unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupFilterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the lines below so the inflater returns the header root itself, which
    // bind needs.
    View root = inflater.inflate(R.layout.layout_group_filter_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupFilterHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Only the arrow and the name can be missing, so they are the only ids that can appear in
      // the thrown message.
      id = R.id.group_filter_arrow;
      ImageView groupFilterArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (groupFilterArrow == null) {
        break missingId;
      }

      // The root view itself is the filter layout.
      LinearLayout groupFilterLayout = (LinearLayout) rootView;

      id = R.id.group_filter_name;
      TextView groupFilterName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupFilterName == null) {
        break missingId;
      }

      // rootView is passed twice here, once as the root and once as the filter layout; both casts
      // fail with ClassCastException if the root is not a LinearLayout.
      return new GroupFilterHeaderBinding((LinearLayout) rootView, groupFilterArrow,
          groupFilterLayout, groupFilterName);
    }
    // Turns the failing numeric id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
