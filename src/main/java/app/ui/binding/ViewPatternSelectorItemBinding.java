/*
 * Binds one view pattern selector item. bind finds the checkbox, divider, name text and radio
 * button under the LinearLayout root and keeps them in final fields. The item carries both a
 * CheckBox and a RadioButton, and both are required, so the layout must contain each. inflate
 * builds the tree from its layout and leaves lookups and checks to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class ViewPatternSelectorItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox viewPatternCheckbox;

  /**
   * Typed as a plain View, so any view type under view_pattern_divider satisfies the lookup in
   * bind.
   */
  @NonNull
  public final View viewPatternDivider;

  @NonNull
  public final TextView viewPatternName;

  @NonNull
  public final RadioButton viewPatternRadioButton;

  private ViewPatternSelectorItemBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox viewPatternCheckbox, @NonNull View viewPatternDivider,
      @NonNull TextView viewPatternName, @NonNull RadioButton viewPatternRadioButton) {
    this.rootView = rootView;
    this.viewPatternCheckbox = viewPatternCheckbox;
    this.viewPatternDivider = viewPatternDivider;
    this.viewPatternName = viewPatternName;
    this.viewPatternRadioButton = viewPatternRadioButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPatternSelectorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPatternSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the inflated LinearLayout root, not the parent, is returned for bind,
    // while a non-null parent still sets layout params. A true attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_pattern_selector_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPatternSelectorItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The four ids are checked in order, and the first gap ends binding. If only the radio
      // button is missing, the other three are found and id is R.id.view_pattern_radio_button at
      // the break.
      id = R.id.view_pattern_checkbox;
      CheckBox viewPatternCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (viewPatternCheckbox == null) {
        break missingId;
      }

      id = R.id.view_pattern_divider;
      View viewPatternDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewPatternDivider == null) {
        break missingId;
      }

      id = R.id.view_pattern_name;
      TextView viewPatternName = ViewBindings.findChildViewById(rootView, id);
      if (viewPatternName == null) {
        break missingId;
      }

      id = R.id.view_pattern_radio_button;
      RadioButton viewPatternRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (viewPatternRadioButton == null) {
        break missingId;
      }

      return new ViewPatternSelectorItemBinding((LinearLayout) rootView, viewPatternCheckbox,
          viewPatternDivider, viewPatternName, viewPatternRadioButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
