/*
 * Holds the wbRadioMenu layout: a LinearLayout root with two RadioButtons, a RadioGroup, a
 * WBMenuPreview and a SeekBar. inflate builds the tree and bind resolves the five children in a
 * fixed order, throwing on the first one absent. Its field set matches WbMenuPreviewBinding, but
 * it reads the radioMenu ids, so the two bindings cannot be swapped on the same layout.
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


public final class WbRadioMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Bound separately from radioGroup; bind does not verify that this button is inside the group.
   */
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

  private WbRadioMenuBinding(@NonNull LinearLayout root, @NonNull RadioButton firstRadio,
      @NonNull RadioGroup radioGroup, @NonNull WBMenuPreview preview, @NonNull SeekBar seekBar,
      @NonNull RadioButton secondRadio) {
    this.root = root;
    this.firstRadio = firstRadio;
    this.radioGroup = radioGroup;
    this.preview = preview;
    this.seekBar = seekBar;
    this.secondRadio = secondRadio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static WbRadioMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WbRadioMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the view is added below only when the flag is true, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.wbRadioMenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WbRadioMenuBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.radioMenuFirstRadio;
      RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = R.id.radioMenuRadioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioMenuPreview;
      // The generic lookup is assigned to WBMenuPreview without an explicit check. A different
      // view type under this id throws ClassCastException here instead of reaching the
      // missing-view error.
      WBMenuPreview preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.radioMenuSeekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.radioMenuSecondRadio;
      RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout for this cast.
      return new WbRadioMenuBinding((LinearLayout) rootView, firstRadio, radioGroup, preview,
          seekBar, secondRadio);
    }
    // id holds whichever lookup broke out. For example, if every view before radioMenuSeekBar is
    // found, the message names radioMenuSeekBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
