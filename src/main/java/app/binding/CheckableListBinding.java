/*
 * Holds typed references to the views of the checkable_list layout, so callers can reach its
 * title, two checkable items and rows without doing their own lookups. Either inflate overload
 * builds the view tree and hands its root to bind, which finds each required child by ID. Because
 * the constructor is private, bind is the only route to an instance. A missing child stops the
 * lookups and raises an exception naming that ID.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckableListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckedTextView checkOne;

  @NonNull
  public final CheckedTextView checkTwo;

  /**
   * Not looked up by ID: bind stores the root itself here, so rowOne and getRoot() return the same
   * view.
   */
  @NonNull
  public final LinearLayout rowOne;

  @NonNull
  public final LinearLayout rowThree;

  @NonNull
  public final LinearLayout rowTwo;

  @NonNull
  public final TextView titleView;

  private CheckableListBinding(@NonNull LinearLayout rootView, @NonNull CheckedTextView checkOne,
      @NonNull CheckedTextView checkTwo, @NonNull LinearLayout rowOne,
      @NonNull LinearLayout rowThree, @NonNull LinearLayout rowTwo, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.checkOne = checkOne;
    this.checkTwo = checkTwo;
    this.rowOne = rowOne;
    this.rowThree = rowThree;
    this.rowTwo = rowTwo;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckableListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false so that the returned view is the layout's
    // own root, not the parent. Adding it by hand afterwards keeps that root for bind. Passing
    // attachToParent as true needs a non-null parent.
    View root = inflater.inflate(R.layout.checkable_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckableListBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the exception below.
    int id;
    // id is set before each lookup, so when a break leaves this block it still holds the ID that
    // was not found. Lookups run in the order written, so the first absent view is the one
    // reported.
    missingId: {
      id = R.id.panel_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      LinearLayout rowOne = (LinearLayout) rootView;

      id = R.id.list_check_one;
      CheckedTextView checkOne = ViewBindings.findChildViewById(rootView, id);
      if (checkOne == null) {
        break missingId;
      }

      id = R.id.list_row_two;
      LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      id = R.id.list_check_two;
      CheckedTextView checkTwo = ViewBindings.findChildViewById(rootView, id);
      if (checkTwo == null) {
        break missingId;
      }

      id = R.id.list_row_three;
      LinearLayout rowThree = ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }

      return new CheckableListBinding((LinearLayout) rootView, checkOne, checkTwo, rowOne, rowThree,
          rowTwo, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
