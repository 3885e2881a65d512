/*
 * Binds the views of a dialog layout that holds an EditText and a TextView, giving callers typed
 * final references to them. Callers either inflate the layout through one of the two inflate
 * methods, which both end in bind, or pass an already inflated root straight to bind. bind looks
 * up each child by id and either builds the binding or throws, so a constructed instance never
 * holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class FileActionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText fileNewName;

  @NonNull
  public final TextView nameError;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private FileActionDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText fileNewName,
      @NonNull TextView nameError) {
    this.rootView = rootView;
    this.fileNewName = fileNewName;
    this.nameError = nameError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileActionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent supplies layout params without the view being
    // added; attachToParent true then needs a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.file_action_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileActionDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.file_new_name;
      EditText fileNewName = ViewBindings.findChildViewById(rootView, id);
      if (fileNewName == null) {
        break missingId;
      }

      id = R.id.name_error;
      TextView nameError = ViewBindings.findChildViewById(rootView, id);
      if (nameError == null) {
        break missingId;
      }

      return new FileActionDialogBinding((LinearLayout) rootView, fileNewName, nameError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
