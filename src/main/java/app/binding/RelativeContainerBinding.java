/*
 * Binds the relative_container layout, which nests a second binding: its header is itself bound
 * through ContainerSectionBinding. bind finds the frame, container, divider and header by ID, then
 * binds the header view, and only then builds this binding. The inflate overloads just create the
 * views and delegate to bind.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RelativeContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout frame;

  /**
   * Holds a binding object built from the container_header view, not the view itself.
   */
  @NonNull
  public final ContainerSectionBinding headerBinding;

  private RelativeContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull View divider, @NonNull FrameLayout frame,
      @NonNull ContainerSectionBinding headerBinding) {
    this.rootView = rootView;
    this.container = container;
    this.divider = divider;
    this.frame = frame;
    this.headerBinding = headerBinding;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.relative_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeContainerBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the exception below.
    int id;
    // id trails the lookups, so after a break it holds the ID that was not found. The frame is
    // checked first, so a layout missing both the frame and the divider reports container_frame.
    missingId: {
      id = R.id.container_frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.container_layout;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.container_header;
      // Only the header's presence is checked here, as a plain View. It is then handed to
      // ContainerSectionBinding.bind. Any exception from that call passes straight out of this
      // method rather than through the message built below.
      View headerBinding = ViewBindings.findChildViewById(rootView, id);
      if (headerBinding == null) {
        break missingId;
      }
      ContainerSectionBinding binding_headerBinding = ContainerSectionBinding.bind(headerBinding);

      return new RelativeContainerBinding((RelativeLayout) rootView, container, divider, frame,
          binding_headerBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
