/*
 * Binds a rename form layout: a Material TextInputLayout plus two pairs of rule text and icon text
 * views under a LinearLayout root. inflate builds the tree detached from the layout resource,
 * attaches it by hand if asked, and then calls bind. bind resolves five children in a fixed order
 * before constructing. The constructor is private, so inflate and bind are the only ways to get an
 * instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file {@link R.layout#rename_computer_name}.
 */
public final class RenameComputerNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the TextInputLayout container, not the inner edit field; the typed text is reached
   * through the container's getEditText.
   */
  @NonNull
  public final TextInputLayout renameEditText;

  /**
   * Each rule has a separate text view and a separate icon view, and both icons are TextViews, not
   * ImageViews.
   */
  @NonNull
  public final TextView signRule1;

  @NonNull
  public final TextView signRule1Icon;

  @NonNull
  public final TextView signRule2;

  @NonNull
  public final TextView signRule2Icon;

  private RenameComputerNameBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout renameEditText, @NonNull TextView signRule1,
      @NonNull TextView signRule1Icon, @NonNull TextView signRule2,
      @NonNull TextView signRule2Icon) {
    this.rootView = rootView;
    this.renameEditText = renameEditText;
    this.signRule1 = signRule1;
    this.signRule1Icon = signRule1Icon;
    this.signRule2 = signRule2;
    this.signRule2Icon = signRule2Icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RenameComputerNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RenameComputerNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and attaching afterwards keeps the returned root the
    // inflated LinearLayout; the parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.rename_computer_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RenameComputerNameBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Order is edit container, rule 1, its icon, rule 2, its icon. The first missing one in this
    // order is the one named in the exception, and later ones are not checked.
    missingId: {
      id = R.id.rename_edittext;
      TextInputLayout renameEditText = ViewBindings.findChildViewById(rootView, id);
      if (renameEditText == null) {
        break missingId;
      }

      id = R.id.sign_rule1;
      TextView signRule1 = ViewBindings.findChildViewById(rootView, id);
      if (signRule1 == null) {
        break missingId;
      }

      id = R.id.sign_rule1_icon;
      TextView signRule1Icon = ViewBindings.findChildViewById(rootView, id);
      if (signRule1Icon == null) {
        break missingId;
      }

      id = R.id.sign_rule2;
      TextView signRule2 = ViewBindings.findChildViewById(rootView, id);
      if (signRule2 == null) {
        break missingId;
      }

      id = R.id.sign_rule2_icon;
      TextView signRule2Icon = ViewBindings.findChildViewById(rootView, id);
      if (signRule2Icon == null) {
        break missingId;
      }

      return new RenameComputerNameBinding((LinearLayout) rootView, renameEditText, signRule1,
          signRule1Icon, signRule2, signRule2Icon);
    }
    // getResourceName returns the package-qualified type and entry name, which gives a clearer
    // message than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
