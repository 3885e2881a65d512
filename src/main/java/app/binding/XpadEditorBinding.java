/*
 * Gives typed access to the xpad_editor layout's background view, trash ImageView and widget
 * RelativeLayout, and wraps its included toolbar in a nested XpadEditorToolbarBinding. Instances
 * come only from bind, which the inflate overloads reach after inflating. bind checks four ids in
 * order and throws, naming the first one absent, so every field is non-null. The toolbar's own
 * buttons are found by that binding's bind, which throws in the same way.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for xpad_editor, the xpad layout editor: its background, the container the widgets are
 * placed in, the trash target and the toolbar (bound as its own XpadEditorToolbarBinding).
 */
public final class XpadEditorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View background;

  /**
   * Held as a binding rather than a view; its getRoot is the toolbar view found under
   * R.id.toolbar.
   */
  @NonNull
  public final XpadEditorToolbarBinding toolbar;

  @NonNull
  public final ImageView trashView;

  @NonNull
  public final RelativeLayout widgetContainer;

  private XpadEditorBinding(@NonNull FrameLayout rootView, @NonNull View background, @NonNull XpadEditorToolbarBinding toolbar, @NonNull ImageView trashView, @NonNull RelativeLayout widgetContainer) {
    this.rootView = rootView;
    this.background = background;
    this.toolbar = toolbar;
    this.trashView = trashView;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XpadEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XpadEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout's own FrameLayout root;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.xpad_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XpadEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Binding the toolbar here means a toolbar lacking one of its own ids throws from
      // XpadEditorToolbarBinding.bind, naming that inner id, before trash_view or widget_container
      // are checked.
      XpadEditorToolbarBinding binding_toolbar = XpadEditorToolbarBinding.bind(toolbar);

      id = R.id.trash_view;
      ImageView trashView = ViewBindings.findChildViewById(rootView, id);
      if (trashView == null) {
        break missingId;
      }

      id = R.id.widget_container;
      RelativeLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout.
      return new XpadEditorBinding((FrameLayout) rootView, background, binding_toolbar, trashView, widgetContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
