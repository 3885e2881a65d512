/*
 * Gives typed references to the whiteboard_menu_2 layout: a WBMenuPreview, a size SeekBar, a
 * RadioGroup and six radio buttons under a LinearLayout root. The radio buttons and their group
 * are stored as separate fields, each found on its own by ID. The binding holds no link between
 * them beyond what the layout defines. inflate builds the views and delegates to bind. bind either
 * returns a binding with all nine children set or throws naming the first one missing.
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

import com.galsario.remote.whiteboard.WBMenuPreview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WhiteboardMenuBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Custom view type; the generic lookup in bind returns it already typed as WBMenuPreview.
   */
  @NonNull
  public final WBMenuPreview preview;

  @NonNull
  public final RadioButton fifthRadio;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final RadioButton fourthRadio;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final SeekBar sizeBar;

  @NonNull
  public final RadioButton secondRadio;

  @NonNull
  public final RadioButton sixthRadio;

  @NonNull
  public final RadioButton thirdRadio;

  private WhiteboardMenuBinding2(@NonNull LinearLayout rootView, @NonNull WBMenuPreview preview,
      @NonNull RadioButton fifthRadio, @NonNull RadioButton firstRadio,
      @NonNull RadioButton fourthRadio, @NonNull RadioGroup radioGroup, @NonNull SeekBar sizeBar,
      @NonNull RadioButton secondRadio, @NonNull RadioButton sixthRadio,
      @NonNull RadioButton thirdRadio) {
    this.rootView = rootView;
    this.preview = preview;
    this.fifthRadio = fifthRadio;
    this.firstRadio = firstRadio;
    this.fourthRadio = fourthRadio;
    this.radioGroup = radioGroup;
    this.sizeBar = sizeBar;
    this.secondRadio = secondRadio;
    this.sixthRadio = sixthRadio;
    this.thirdRadio = thirdRadio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhiteboardMenuBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhiteboardMenuBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is the menu's own root. When
    // attachToParent is true, the root is added to parent by hand, so parent must not be null in
    // that case.
    View root = inflater.inflate(R.layout.whiteboard_menu_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhiteboardMenuBinding2 bind(@NonNull View rootView) {
    // A missing view breaks out to the exception below.
    int id;
    // Lookups run: first radio, second radio, preview, size bar, group, then radios three to six.
    // If radio_third and radio_fifth are both absent, the block breaks at radio_third and the
    // message names it, since id still holds that value.
    missingId: {
      id = R.id.radio_first;
      RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = R.id.radio_second;
      RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      id = R.id.menu_preview;
      WBMenuPreview preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.size_bar;
      SeekBar sizeBar = ViewBindings.findChildViewById(rootView, id);
      if (sizeBar == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radio_third;
      RadioButton thirdRadio = ViewBindings.findChildViewById(rootView, id);
      if (thirdRadio == null) {
        break missingId;
      }

      id = R.id.radio_fourth;
      RadioButton fourthRadio = ViewBindings.findChildViewById(rootView, id);
      if (fourthRadio == null) {
        break missingId;
      }

      id = R.id.radio_fifth;
      RadioButton fifthRadio = ViewBindings.findChildViewById(rootView, id);
      if (fifthRadio == null) {
        break missingId;
      }

      id = R.id.radio_sixth;
      RadioButton sixthRadio = ViewBindings.findChildViewById(rootView, id);
      if (sixthRadio == null) {
        break missingId;
      }

      // Arguments are passed in constructor order, not lookup order. All six radio buttons share
      // one type, so swapping two RadioButton arguments here would still compile but put buttons
      // in the wrong fields.
      return new WhiteboardMenuBinding2((LinearLayout) rootView, preview, fifthRadio, firstRadio,
          fourthRadio, radioGroup, sizeBar, secondRadio, sixthRadio, thirdRadio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
