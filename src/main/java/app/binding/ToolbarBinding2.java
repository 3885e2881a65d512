/*
 * Wraps toolbar2: an annotation item and an extra item kept as plain Views, a RecyclerView of
 * modes, and the toolbar_items view, which is handed to ConstraintBinding.bind and stored as that
 * binding. bind checks the four ids in the order annotation_item, extra_item, mode_list,
 * toolbar_items, with the nested bind last. It returns only when every lookup, and the nested
 * bind, succeeds.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for toolbar2, the main panel of the session toolbar: the row of toolbar items (layout C,
 * bound as its own ConstraintBinding), the touch mode list, the annotation item and the extra
 * item.
 */
public final class ToolbarBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so a view of any class with this id satisfies the binding.
   */
  @NonNull
  public final View annotationItem;

  @NonNull
  public final View extraItem;

  @NonNull
  public final RecyclerView modeList;

  @NonNull
  public final ConstraintBinding toolbarItems;

  private ToolbarBinding2(@NonNull LinearLayout rootView, @NonNull View annotationItem,
      @NonNull View extraItem, @NonNull RecyclerView modeList,
      @NonNull ConstraintBinding toolbarItems) {
    this.rootView = rootView;
    this.annotationItem = annotationItem;
    this.extraItem = extraItem;
    this.modeList = modeList;
    this.toolbarItems = toolbarItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching; the addView below attaches only when
    // asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // annotation_item is checked first, so if it is missing nothing else is looked up.
      id = R.id.annotation_item;
      View annotationItem = ViewBindings.findChildViewById(rootView, id);
      if (annotationItem == null) {
        break missingId;
      }

      id = R.id.extra_item;
      View extraItem = ViewBindings.findChildViewById(rootView, id);
      if (extraItem == null) {
        break missingId;
      }

      id = R.id.mode_list;
      RecyclerView modeList = ViewBindings.findChildViewById(rootView, id);
      if (modeList == null) {
        break missingId;
      }

      id = R.id.toolbar_items;
      // toolbar_items is the last lookup, so a missing mode_list is reported before anything
      // inside the nested layout is checked.
      View toolbarItems = ViewBindings.findChildViewById(rootView, id);
      if (toolbarItems == null) {
        break missingId;
      }
      // Any exception thrown by ConstraintBinding.bind propagates out of this method unchanged and
      // skips the missingId handling below.
      ConstraintBinding binding_toolbarItems = ConstraintBinding.bind(toolbarItems);

      // The root cast requires a LinearLayout and runs only after all four lookups have succeeded.
      return new ToolbarBinding2((LinearLayout) rootView, annotationItem, extraItem, modeList,
          binding_toolbarItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names one of the four ids this method checks itself.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
