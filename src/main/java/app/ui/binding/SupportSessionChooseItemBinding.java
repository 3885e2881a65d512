/*
 * Binds a RelativeLayout item with a radio button and two text views. inflate builds the tree
 * detached, attaches it by hand when asked, and passes it to bind. bind looks up the three
 * children by id in a fixed order and constructs the binding only when all are present; otherwise
 * it throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file {@link R.layout#layout_support_session_choose_item}.
 */
public final class SupportSessionChooseItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names differ from their ids: checkButton comes from check, nameText from name and
   * youText from you, as bind shows.
   */
  @NonNull
  public final RadioButton checkButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView youText;

  private SupportSessionChooseItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton checkButton, @NonNull TextView nameText, @NonNull TextView youText) {
    this.rootView = rootView;
    this.checkButton = checkButton;
    this.nameText = nameText;
    this.youText = youText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportSessionChooseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupportSessionChooseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the result is always the inflated RelativeLayout; with
    // attachToParent true a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_support_session_choose_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportSessionChooseItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // If both name and you are missing, only name is reported, since the block exits on the first
    // failure.
    missingId: {
      id = R.id.check;
      RadioButton checkButton = ViewBindings.findChildViewById(rootView, id);
      if (checkButton == null) {
        break missingId;
      }

      id = R.id.name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.you;
      TextView youText = ViewBindings.findChildViewById(rootView, id);
      if (youText == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all children are found; a wrong root type
      // surfaces as ClassCastException.
      return new SupportSessionChooseItemBinding((RelativeLayout) rootView, checkButton, nameText,
          youText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
