/*
 * Binds the add-note dialog layout and exposes its single text field. inflate creates the tree,
 * and bind checks that the field exists before the private constructor stores it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

/**
 * View binding for the {@code add_note_dialog} layout.
 */
public final class AddNoteDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText addNoteEditText;

  private AddNoteDialogBinding(@NonNull final LinearLayout rootView,
      @NonNull final EditText addNoteEdittext) {
    this.rootView = rootView;
    this.addNoteEditText = addNoteEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddNoteDialogBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddNoteDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done below when requested, so bind
    // always receives the inflated root.
    final View root = inflater.inflate(R.layout.add_note_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddNoteDialogBinding bind(@NonNull final View rootView) {
    // Only one view is required, so the code needs no labeled block. If the field is absent, it
    // throws at once and the message names add_note_edittext.
    final EditText addNoteEditText = ViewBindings.findChildViewById(rootView, R.id.add_note_edittext);
    if (addNoteEditText == null) {
      final String missingId = rootView.getResources().getResourceName(R.id.add_note_edittext);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the layout's root to be a LinearLayout; any other root type throws
    // ClassCastException.
    return new AddNoteDialogBinding((LinearLayout) rootView, addNoteEditText);
  }
}
