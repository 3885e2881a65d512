/*
 * Binds a dialog layout with a NestedScrollView root that holds two TextViews and an EditText.
 * inflate builds the views and delegates to bind. bind finds each child by id in the order hints,
 * path_folder, path_parent, stops at the first that is absent and throws a NullPointerException
 * that names it. A built instance therefore holds three non-null child views plus the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class RecordingFilePathDialogBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView hints;

  @NonNull
  public final EditText pathFolder;

  @NonNull
  public final TextView pathParent;

  private RecordingFilePathDialogBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView hints, @NonNull EditText pathFolder, @NonNull TextView pathParent) {
    this.rootView = rootView;
    this.hints = hints;
    this.pathFolder = pathFolder;
    this.pathParent = pathParent;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returned as NestedScrollView, narrowing the View type declared by ViewBinding, so callers
    // need no cast.
    return rootView;
  }

  @NonNull
  public static RecordingFilePathDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordingFilePathDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_recording_file_path_dialog, parent, false);
    // parent is nullable in the signature but must be non-null whenever attachToParent is true,
    // because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordingFilePathDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.hints;
      TextView hints = ViewBindings.findChildViewById(rootView, id);
      if (hints == null) {
        break missingId;
      }

      id = R.id.path_folder;
      EditText pathFolder = ViewBindings.findChildViewById(rootView, id);
      if (pathFolder == null) {
        break missingId;
      }

      id = R.id.path_parent;
      TextView pathParent = ViewBindings.findChildViewById(rootView, id);
      if (pathParent == null) {
        break missingId;
      }

      // Throws ClassCastException if a root other than a NestedScrollView was passed to bind.
      return new RecordingFilePathDialogBinding((NestedScrollView) rootView, hints, pathFolder,
          pathParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
