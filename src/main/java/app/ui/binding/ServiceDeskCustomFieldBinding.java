/*
 * Binds a custom-field row layout's three TextViews, with ids title, type and type_value, to typed
 * fields. inflate creates the layout and passes its root to bind. bind looks each view up in that
 * order and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class ServiceDeskCustomFieldBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView type;

  @NonNull
  public final TextView typeValue;

  /**
   * All three view arguments are TextViews, so only their order keeps title, type and typeValue
   * matched to the right views. A reordered call still compiles.
   */
  private ServiceDeskCustomFieldBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView title, @NonNull TextView type, @NonNull TextView typeValue) {
    this.rootView = rootView;
    this.title = title;
    this.type = type;
    this.typeValue = typeValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceDeskCustomFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The row is inflated unattached, so parent only provides layout parameters. When attachToParent
   * is true, parent must be non-null for addView.
   */
  @NonNull
  public static ServiceDeskCustomFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.service_desk_custom_field_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceDeskCustomFieldBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.type_value;
      TextView typeValue = ViewBindings.findChildViewById(rootView, id);
      if (typeValue == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed. A wrong root type that still has
      // every child fails with ClassCastException instead of the missing-id message.
      return new ServiceDeskCustomFieldBinding((ConstraintLayout) rootView, title, type,
          typeValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
