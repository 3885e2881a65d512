/*
 * Binds a layout whose whole tree is a single CheckedTextView, so no child lookups are needed and
 * the root also serves as text1. inflate builds the view detached and hands it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the layout file {@link R.layout#resolution_item_list_spinner}.
 */
public final class ResolutionItemListSpinnerBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  /**
   * Same instance as rootView, taken by casting the root, not by an id lookup.
   */
  @NonNull
  public final CheckedTextView text1;

  private ResolutionItemListSpinnerBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ResolutionItemListSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResolutionItemListSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.resolution_item_list_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResolutionItemListSpinnerBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would be stored silently in
    // both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new ResolutionItemListSpinnerBinding((CheckedTextView) rootView, text1);
  }
}
