/*
 * Holds typed references to the checkable row layout's root FrameLayout, its CheckedTextView and
 * its TextView label. Callers either go through inflate, which creates the layout and hands the
 * new root to bind, or pass an existing root straight to bind. bind looks up each child by ID and
 * throws a NullPointerException naming the first ID it cannot find.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class CheckableRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckedTextView checkedItem;

  @NonNull
  public final TextView label;

  private CheckableRowBinding(@NonNull FrameLayout rootView, @NonNull CheckedTextView checkedItem,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.checkedItem = checkedItem;
    this.label = label;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckableRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attach is forced to false, so the inflater can build layout
    // parameters from the parent without adding the view. Adding happens below only when
    // requested, so a caller passing true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.checkable_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckableRowBinding bind(@NonNull View rootView) {
    // id always holds the ID looked up most recently, so a break out of the labelled block reports
    // exactly the view that was missing.
    int id;
    missingId: {
      id = R.id.checkable_row_item;
      CheckedTextView checkedItem = ViewBindings.findChildViewById(rootView, id);
      if (checkedItem == null) {
        break missingId;
      }

      id = R.id.checkable_row_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new CheckableRowBinding((FrameLayout) rootView, checkedItem, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
