/*
 * Exposes the dialog_bottom_container layout: a FrameLayout root holding one
 * FragmentContainerView, kept in bottomContainer. inflate creates the tree and passes it to bind,
 * which finds the child by id and builds the binding. Both return a complete binding or throw.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class DialogBottomContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FragmentContainerView bottomContainer;

  private DialogBottomContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView bottomContainer) {
    this.root = rootView;
    this.bottomContainer = bottomContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogBottomContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only supplies layout params. The view is attached next, and only when
    // asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_bottom_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomContainerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump past the constructor to the shared error path.
    // At that point id still holds the id that was not found, so the message names it.
    missingId: {
      id = R.id.bottom_container;
      FragmentContainerView bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a FrameLayout. Any other type throws
      // ClassCastException.
      return new DialogBottomContainerBinding((FrameLayout) rootView, bottomContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
