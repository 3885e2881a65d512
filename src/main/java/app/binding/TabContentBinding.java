/*
 * Binds the tabContent layout: a LinearLayout root holding an included header, a text view, an
 * image, the platform tab content frame, a badge image and a bottom bar. bind looks up each child
 * by id in that order, turns the header view into a nested TabPagerBinding, and throws naming the
 * first missing view. The inflate overloads only create the tree and call bind.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding built from the header child view, not a view itself.
   */
  @NonNull
  public final TabPagerBinding header;

  @NonNull
  public final TextView text;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final LinearLayout bottomBar;

  private TabContentBinding(@NonNull LinearLayout rootView, @NonNull TabPagerBinding header,
      @NonNull TextView text, @NonNull ImageView image, @NonNull FrameLayout frame,
      @NonNull ImageView badgeImage, @NonNull LinearLayout bottomBar) {
    this.rootView = rootView;
    this.header = header;
    this.text = text;
    this.image = image;
    this.frame = frame;
    this.badgeImage = badgeImage;
    this.bottomBar = bottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tabContent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header child is bound separately by TabPagerBinding.bind, which runs before the
      // remaining lookups; any exception it throws propagates out of this method unchanged.
      TabPagerBinding headerBinding = TabPagerBinding.bind(header);

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // This id comes from the platform android.R rather than the app's R, so the layout must give
      // the frame that platform id. If the frame is missing, the error names the platform id.
      id = android.R.id.tabcontent;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.badgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // All six lookups succeeded. Only the root cast remains, and it throws ClassCastException if
      // the root is not a LinearLayout.
      return new TabContentBinding((LinearLayout) rootView, headerBinding, text, image, frame,
          badgeImage, bottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
