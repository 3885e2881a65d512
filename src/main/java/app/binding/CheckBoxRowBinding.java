package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import h4.ResourceIds;

public final class CheckBoxRowBinding implements c1.c_2 {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final CheckBox firstCheckBox;

  @NonNull
  public final CheckBox secondCheckBox;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private CheckBoxRowBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton,
      @NonNull CheckBox firstCheckBox, @NonNull CheckBox secondCheckBox,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.firstCheckBox = firstCheckBox;
    this.secondCheckBox = secondCheckBox;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckBoxRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckBoxRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; parent is only used for layout parameters unless attachToParent asks
    // for attaching.
    View root = inflater.inflate(ResourceIds.DialogResourceIds.B2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckBoxRowBinding bind(@NonNull View rootView) {

    int id;
    // The lookups run in this order and stop at the first missing view. id still holds that ID, so
    // the message names the first absent view, and views after it are not checked.
    missingId: {
      id = ResourceIds.IdRes.Oe;
      CheckBox firstCheckBox = (CheckBox) c1.d_2.a(rootView, id);
      if (firstCheckBox == null) {
        break missingId;
      }

      id = ResourceIds.IdRes.Pe;
      CheckBox secondCheckBox = (CheckBox) c1.d_2.a(rootView, id);
      if (secondCheckBox == null) {
        break missingId;
      }

      id = ResourceIds.IdRes.Qe;
      TextView titleText = (TextView) c1.d_2.a(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.IdRes.Re;
      Button actionButton = (Button) c1.d_2.a(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.IdRes.Se;
      TextView subtitleText = (TextView) c1.d_2.a(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Constructor order differs from lookup order: the button comes before the check boxes, and
      // the subtitle before the title. The check boxes share a type, as do the text views, so
      // swapping either pair still compiles. A root that is not a LinearLayout throws
      // ClassCastException only after every ID is found.
      return new CheckBoxRowBinding((LinearLayout) rootView, actionButton, firstCheckBox,
          secondCheckBox, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
