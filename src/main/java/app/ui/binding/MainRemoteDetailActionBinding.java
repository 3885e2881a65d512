/*
 * Binds a layout holding an image, a text label and a plain divider view under a ConstraintLayout
 * root. inflate builds the tree detached, optionally attaches it to the parent, and hands it to
 * bind. bind finds the three children in a fixed order, and the private constructor only stores
 * what bind found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file {@link R.layout#fragment_main_remote_detail_action}.
 */
public final class MainRemoteDetailActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView detailImageAction;

  @NonNull
  public final TextView detailTextAction;

  /**
   * Typed only as View, so any widget with this id satisfies the lookup, and nothing beyond View
   * methods is available without a cast.
   */
  @NonNull
  public final View dividerLine;

  private MainRemoteDetailActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView detailImageAction, @NonNull TextView detailTextAction,
      @NonNull View dividerLine) {
    this.rootView = rootView;
    this.detailImageAction = detailImageAction;
    this.detailTextAction = detailTextAction;
    this.dividerLine = dividerLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainRemoteDetailActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the tree is built detached and the attach branch never
    // runs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainRemoteDetailActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_remote_detail_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainRemoteDetailActionBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Lookups run in the order image, text, divider. If several are missing, the message names the
    // first of these, because each failure breaks out at once with id already set.
    missingId: {
      id = R.id.detail_image_action;
      ImageView detailImageAction = ViewBindings.findChildViewById(rootView, id);
      if (detailImageAction == null) {
        break missingId;
      }

      id = R.id.detail_text_action;
      TextView detailTextAction = ViewBindings.findChildViewById(rootView, id);
      if (detailTextAction == null) {
        break missingId;
      }

      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a wrong root type surfaces as
      // ClassCastException rather than as the missing-view error.
      return new MainRemoteDetailActionBinding((ConstraintLayout) rootView, detailImageAction,
          detailTextAction, dividerLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
