/*
 * Binds a LinearLayout dialog layout containing a RecyclerView list, an add row made of a
 * ConstraintLayout and an image, close and title texts, a divider view, and an included sub-layout
 * bound through SwitchAccountDialogItemBinding. inflate builds the tree and calls bind. bind
 * resolves six ids in a fixed order and delegates the included sub-layout to the nested binding's
 * bind. As a result, the instance exposes that nested binding rather than a raw view, and callers
 * reach the sub-layout's widgets through it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file {@link R.layout#switch_account_dialog_layout}.
 */
public final class SwitchAccountDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView accountList;

  @NonNull
  public final ImageView addIcon;

  @NonNull
  public final ConstraintLayout addLayout;

  @NonNull
  public final TextView close;

  /**
   * Not a view: a binding wrapping the view found under the icon layout id, built during bind.
   */
  @NonNull
  public final SwitchAccountDialogItemBinding iconLayout;

  @NonNull
  public final View line;

  @NonNull
  public final TextView title;

  private SwitchAccountDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView accountList, @NonNull ImageView addIcon,
      @NonNull ConstraintLayout addLayout, @NonNull TextView close,
      @NonNull SwitchAccountDialogItemBinding iconLayout, @NonNull View line,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.accountList = accountList;
    this.addIcon = addIcon;
    this.addLayout = addLayout;
    this.close = close;
    this.iconLayout = iconLayout;
    this.line = line;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchAccountDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchAccountDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params at inflation; attachment is done by hand below and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.switch_account_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchAccountDialogBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Lookups run in the order list, add icon, add row, close, icon layout, line, title. A missing
    // view is reported only if every earlier one was found.
    missingId: {
      id = R.id.account_list;
      RecyclerView accountList = ViewBindings.findChildViewById(rootView, id);
      if (accountList == null) {
        break missingId;
      }

      id = R.id.add_icon;
      ImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.add_layout;
      ConstraintLayout addLayout = ViewBindings.findChildViewById(rootView, id);
      if (addLayout == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      // Fetched as a plain View because its own children are resolved by the nested binding, not
      // here.
      View iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }
      // The nested bind runs before line and title are looked up, so anything it throws surfaces
      // first, even if those views are missing too.
      SwitchAccountDialogItemBinding binditem = SwitchAccountDialogItemBinding.bind(iconLayout);

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only now, and the nested binding, not the raw view, is stored as
      // iconLayout.
      return new SwitchAccountDialogBinding((LinearLayout) rootView, accountList, addIcon,
          addLayout, close, binditem, line, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
