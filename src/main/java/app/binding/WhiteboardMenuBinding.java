/*
 * Binds the whiteboard menu layout: a LinearLayout root containing two RadioButtons, a RadioGroup,
 * a WBMenuPreview and a SeekBar. bind looks these up in a fixed order and throws a
 * NullPointerException naming the first ID not found. inflate creates the layout and delegates to
 * bind. WhiteboardPanelBinding also calls bind directly on a view found inside its own layout, so
 * these IDs must exist under that view as well.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.galsario.remote.whiteboard.WBMenuPreview;

public final class WhiteboardMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final WBMenuPreview preview;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final RadioButton secondRadio;

  private WhiteboardMenuBinding(@NonNull LinearLayout rootView, @NonNull RadioButton firstRadio,
      @NonNull RadioGroup radioGroup, @NonNull WBMenuPreview preview, @NonNull SeekBar seekBar,
      @NonNull RadioButton secondRadio) {
    this.rootView = rootView;
    this.firstRadio = firstRadio;
    this.radioGroup = radioGroup;
    this.preview = preview;
    this.seekBar = seekBar;
    this.secondRadio = secondRadio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhiteboardMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhiteboardMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; the view is attached below and only on request,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.whiteboard_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhiteboardMenuBinding bind(@NonNull View rootView) {
    // id holds the ID currently being checked, which is the one named if the block is left early.
    int id;
    missingId: {
      // Order is firstRadio, radioGroup, preview, seekBar, secondRadio. When several are missing,
      // the first in this order is reported.
      id = R.id.whiteboard_menu_first_radio;
      RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = R.id.whiteboard_menu_radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.whiteboard_menu_preview;
      // If the view with this ID is not a WBMenuPreview, the assignment throws ClassCastException
      // rather than reporting a missing ID.
      WBMenuPreview preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.whiteboard_menu_seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.whiteboard_menu_second_radio;
      RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      // When WhiteboardPanelBinding calls bind, rootView is its nested menu view, which must then
      // be a LinearLayout or this cast throws.
      return new WhiteboardMenuBinding((LinearLayout) rootView, firstRadio, radioGroup, preview,
          seekBar, secondRadio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
