/*
 * Wraps one row of the ip_list_items layout: a LinearLayout root with a Button and a title
 * TextView. bind resolves advanced_del_btn first and ip_item_title second, so when both are absent
 * the exception names advanced_del_btn. Each inflate call expands a new copy of the layout and
 * returns a holder for it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class IpListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Public and final: callers read it directly, and it cannot be reassigned after bind.
   */
  @NonNull
  public final Button advancedDelBtn;

  @NonNull
  public final TextView ipItemTitle;

  private IpListItemBinding(@NonNull LinearLayout rootView, @NonNull Button advancedDelBtn,
      @NonNull TextView ipItemTitle) {
    this.root = rootView;
    this.advancedDelBtn = advancedDelBtn;
    this.ipItemTitle = ipItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static IpListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IpListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the row layout params from parent while still
    // returning the row root; addView then attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.ip_list_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IpListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.advanced_del_btn;
      // Assigning the lookup to a Button makes bind throw ClassCastException if the view with this
      // id is another class.
      Button advancedDelBtn = ViewBindings.findChildViewById(rootView, id);
      if (advancedDelBtn == null) {
        break missingId;
      }

      id = R.id.ip_item_title;
      TextView ipItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (ipItemTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new IpListItemBinding((LinearLayout) rootView, advancedDelBtn, ipItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
