/*
 * Holds typed references to the views of the checkedItem layout: a checked text view, two text
 * views, and the LinearLayout root, which also serves as the container field. Both inflate
 * overloads create the view tree and hand its root to bind. bind looks up each child by id and
 * throws if one is absent, so a returned binding always has every field set.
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

public final class CheckedItemBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckedTextView check;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView hint;

  private CheckedItemBinding2(@NonNull LinearLayout rootView, @NonNull CheckedTextView check,
      @NonNull LinearLayout container, @NonNull TextView label, @NonNull TextView hint) {
    this.rootView = rootView;
    this.check = check;
    this.container = container;
    this.label = label;
    this.hint = hint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckedItemBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckedItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater use parent only for layout
    // parameters and still return the layout's own root. Attaching is done just below, so a true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.checkedItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckedItemBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.check;
      CheckedTextView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      // The container field is the root itself, not a child. A root that is not a LinearLayout
      // throws ClassCastException here, after check is found but before label is looked up.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      return new CheckedItemBinding2((LinearLayout) rootView, check, container, label, hint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
