/*
 * Gives typed access to the xpad_editor_toolbar layout: the title EditText and the cancel, delete,
 * save-as and save Buttons. It is built by bind, either directly, as XpadEditorBinding does on the
 * included toolbar view, or through the inflate overloads. bind looks up the five ids in a fixed
 * order and throws on the first absent one, so a returned binding never holds null.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for xpad_editor_toolbar, the toolbar of the xpad editor: the layout name and the save,
 * save as, cancel and delete buttons.
 */
public final class XpadEditorToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final Button saveAsButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final EditText titleEdit;

  private XpadEditorToolbarBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton, @NonNull Button deleteButton, @NonNull Button saveAsButton, @NonNull Button saveButton, @NonNull EditText titleEdit) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.saveAsButton = saveAsButton;
    this.saveButton = saveButton;
    this.titleEdit = titleEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XpadEditorToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XpadEditorToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the toolbar's own root, which bind
    // casts to LinearLayout; the manual addView below gives the attach behaviour without changing
    // that.
    View root = inflater.inflate(R.layout.xpad_editor_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XpadEditorToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Field names differ from the ids: cancelButton comes from xpad_editor_cancel, saveAsButton
      // from xpad_editor_save_as and titleEdit from title_edit.
      id = R.id.xpad_editor_cancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.xpad_editor_delete;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.xpad_editor_save_as;
      Button saveAsButton = ViewBindings.findChildViewById(rootView, id);
      if (saveAsButton == null) {
        break missingId;
      }

      id = R.id.xpad_editor_save;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.title_edit;
      EditText titleEdit = ViewBindings.findChildViewById(rootView, id);
      if (titleEdit == null) {
        break missingId;
      }

      return new XpadEditorToolbarBinding((LinearLayout) rootView, cancelButton, deleteButton, saveAsButton, saveButton, titleEdit);
    }
    // With all four buttons present but no title_edit, id is R.id.title_edit here and the message
    // names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
