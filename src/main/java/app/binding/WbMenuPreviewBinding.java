/*
 * Holds the wbMenuPreview layout: a LinearLayout root containing two RadioButtons, a RadioGroup, a
 * WBMenuPreview and a SeekBar. inflate builds the tree and bind resolves the five children in
 * order, throwing on the first absent one. WbRadioMenuBinding has the same field set but reads the
 * wbRadioMenu layout under different ids.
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


public final class WbMenuPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * firstRadio and secondRadio are bound separately from radioGroup; bind does not check that they
   * sit inside it.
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

  private WbMenuPreviewBinding(@NonNull LinearLayout root, @NonNull RadioButton firstRadio,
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
  public static WbMenuPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WbMenuPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the view is added below only when attachToParent is
    // true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.wbMenuPreview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WbMenuPreviewBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.menuPreviewFirstRadio;
      RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = R.id.menuPreviewRadioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.menuPreview;
      // The generic lookup is assigned to WBMenuPreview without an explicit check. A view of
      // another type under this id would fail here with ClassCastException, not fall through to
      // the missing-view error.
      WBMenuPreview preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.menuPreviewSeekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.menuPreviewSecondRadio;
      RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout for this cast.
      return new WbMenuPreviewBinding((LinearLayout) rootView, firstRadio, radioGroup, preview,
          seekBar, secondRadio);
    }
    // For example, with both radios and the group present but no menuPreview, id still holds
    // menuPreview, and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
