/*
 * Binds the form layout, whose LinearLayout root holds a frame, text input, material button,
 * spinner, grid, title, radio group with two radio buttons, and a footer. The inflate overloads
 * create the tree and delegate to bind. bind looks up all ten children by id and stops at the
 * first null, reporting it. Otherwise it returns a binding whose fields all refer to views of that
 * one tree.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final EditText input;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final GridView grid;

  @NonNull
  public final TextView title;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final RadioButton secondRadio;

  @NonNull
  public final TextView footer;

  private FormBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frame,
      @NonNull EditText input, @NonNull MaterialButton button, @NonNull Spinner spinner,
      @NonNull GridView grid, @NonNull TextView title, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton firstRadio, @NonNull RadioButton secondRadio, @NonNull TextView footer) {
    this.rootView = rootView;
    this.frame = frame;
    this.input = input;
    this.button = button;
    this.spinner = spinner;
    this.grid = grid;
    this.title = title;
    this.radioGroup = radioGroup;
    this.firstRadio = firstRadio;
    this.secondRadio = secondRadio;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout parameters only. attachToParent true needs a non-null parent, since
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup and read after the labeled block, which ties the error
    // message to whichever lookup failed.
    int id;
    // Breaking out of missingId skips all remaining lookups and the constructor, so a partial
    // binding is never created.
    missingId: {
      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.grid;
      GridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The radio group and both radio buttons are each looked up from rootView independently; the
      // code does not check that the buttons sit inside the group.
      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.firstRadio;
      RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = R.id.secondRadio;
      RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      id = R.id.footer;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // Reaching this line means every lookup returned non-null, which upholds the @NonNull
      // annotations on all ten public fields. The root cast is the one check left, and it throws
      // ClassCastException for a root that is not a LinearLayout.
      return new FormBinding((LinearLayout) rootView, frame, input, button, spinner, grid, title,
          radioGroup, firstRadio, secondRadio, footer);
    }
    // A missing view is reported as a NullPointerException carrying its resource name, e.g. the
    // name of R.id.spinner when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is an unchecked NullPointerException, so callers need no throws clause, and it
    // propagates out through either inflate overload as well.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
