/*
 * Wraps the nested_scroll layout, whose root is a NestedScrollView, and exposes a button, an image
 * and four text views. Instances come only from bind, called directly or through inflate. bind
 * looks up the six children one after another. It either returns a binding with all of them set or
 * throws naming the first one it could not find.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NestedScrollBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(), which returns it typed as NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView statusView;

  private NestedScrollBinding(@NonNull NestedScrollView rootView, @NonNull Button button,
      @NonNull ImageView imageView, @NonNull TextView subtitleView, @NonNull TextView timeView,
      @NonNull TextView titleView, @NonNull TextView statusView) {
    this.rootView = rootView;
    this.button = button;
    this.imageView = imageView;
    this.subtitleView = subtitleView;
    this.timeView = timeView;
    this.titleView = titleView;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NestedScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NestedScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand, so bind always receives the
    // layout's own root. With attachToParent false, the view is returned detached and the caller
    // must add it.
    View root = inflater.inflate(R.layout.nested_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NestedScrollBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the exception below.
    int id;
    // Each step stores the next ID in id before searching, so the shared exception after the block
    // reports whichever lookup failed. For example, if only nested_scroll_time is missing, the
    // button, image and subtitle are found first and the message names nested_scroll_time.
    missingId: {
      id = R.id.nested_scroll_button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.nested_scroll_image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.nested_scroll_subtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.nested_scroll_time;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.nested_scroll_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.nested_scroll_status;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      // The root cast runs only once all six children exist. A root that is not a NestedScrollView
      // throws ClassCastException here instead of the missing-view exception.
      return new NestedScrollBinding((NestedScrollView) rootView, button, imageView, subtitleView,
          timeView, titleView, statusView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
