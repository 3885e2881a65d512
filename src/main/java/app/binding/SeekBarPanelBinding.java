/*
 * Binds the seek_bar_panel layout: a title, a checkable item and three seek bars in a LinearLayout
 * root. inflate creates the views, and bind looks up each child by ID, stopping at the first one
 * missing and throwing with its resource name. A successful bind returns the only instances this
 * class can produce.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SeekBarPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckedTextView checkView;

  /**
   * Set by bind to the root view itself rather than found by ID, so row and getRoot() are the same
   * object.
   */
  @NonNull
  public final LinearLayout row;

  @NonNull
  public final SeekBar seekOne;

  @NonNull
  public final SeekBar seekThree;

  @NonNull
  public final SeekBar seekTwo;

  @NonNull
  public final TextView titleView;

  private SeekBarPanelBinding(@NonNull LinearLayout rootView, @NonNull CheckedTextView checkView,
      @NonNull LinearLayout row, @NonNull SeekBar seekOne, @NonNull SeekBar seekThree,
      @NonNull SeekBar seekTwo, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.checkView = checkView;
    this.row = row;
    this.seekOne = seekOne;
    this.seekThree = seekThree;
    this.seekTwo = seekTwo;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeekBarPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeekBarPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.seek_bar_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeekBarPanelBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.panel_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // This cast runs after the title is found and before the other lookups. A root that is not a
      // LinearLayout therefore throws ClassCastException here, even if later views are missing.
      LinearLayout row = (LinearLayout) rootView;

      id = R.id.seek_panel_check;
      CheckedTextView checkView = ViewBindings.findChildViewById(rootView, id);
      if (checkView == null) {
        break missingId;
      }

      // The three seek bars are checked in the order one, two, three. If seek_two and seek_three
      // are both absent, the error names seek_two.
      id = R.id.seek_one;
      SeekBar seekOne = ViewBindings.findChildViewById(rootView, id);
      if (seekOne == null) {
        break missingId;
      }

      id = R.id.seek_two;
      SeekBar seekTwo = ViewBindings.findChildViewById(rootView, id);
      if (seekTwo == null) {
        break missingId;
      }

      id = R.id.seek_three;
      SeekBar seekThree = ViewBindings.findChildViewById(rootView, id);
      if (seekThree == null) {
        break missingId;
      }

      // Constructor arguments follow the field order, not the lookup order, so seekThree is passed
      // before seekTwo.
      return new SeekBarPanelBinding((LinearLayout) rootView, checkView, row, seekOne, seekThree,
          seekTwo, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
