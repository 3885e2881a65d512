/*
 * Binds the layout_empty_support_session_list layout. Under a NestedScrollView root it exposes a
 * RelativeLayout, an ImageView, a TextView and a Button. bind checks the four child ids one after
 * another inside a labeled block and builds the binding only if none is missing. Otherwise it
 * reports the first absent id by resource name. inflate builds the tree from the layout and hands
 * it to bind, and the final fields keep those views for the binding's life.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class LayoutEmptySupportSessionListBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView root;

  @NonNull
  public final Button btEmptyCreate;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final TextView emptyTip;

  @NonNull
  public final RelativeLayout llEmpty;

  private LayoutEmptySupportSessionListBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btEmptyCreate, @NonNull ImageView emptyIcon, @NonNull TextView emptyTip,
      @NonNull RelativeLayout llEmpty) {
    this.root = rootView;
    this.btEmptyCreate = btEmptyCreate;
    this.emptyIcon = emptyIcon;
    this.emptyTip = emptyTip;
    this.llEmpty = llEmpty;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static LayoutEmptySupportSessionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEmptySupportSessionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching happens next, and asking
    // for it with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_empty_support_session_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEmptySupportSessionListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and the first null breaks to the error path. For example, a
    // layout lacking both empty_icon and ll_empty reports empty_icon.
    missingId: {
      id = R.id.bt_empty_create;
      Button btEmptyCreate = ViewBindings.findChildViewById(rootView, id);
      if (btEmptyCreate == null) {
        break missingId;
      }

      id = R.id.empty_icon;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.empty_tip;
      TextView emptyTip = ViewBindings.findChildViewById(rootView, id);
      if (emptyTip == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      RelativeLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      return new LayoutEmptySupportSessionListBinding((NestedScrollView) rootView, btEmptyCreate,
          emptyIcon, emptyTip, llEmpty);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
