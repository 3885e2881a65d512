/*
 * Wraps joystick_key_map: a close Button and an included tab pager, both under a LinearLayout
 * root. The pager is handed to TabPagerBinding.bind. inflate passes the inflated tree to bind,
 * which checks btn_close first, then tab_pager, and then lets the nested bind check the pager's
 * own children.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for joystick_key_map, the key map dialog of the xpad joystick: its close button and the
 * tabbed pager (layout picker_panel_recyclerview_tab, bound as its own TabPagerBinding).
 */
public final class JoystickKeyMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final TabPagerBinding tabPager;

  /**
   * Takes the pager as a nested binding, so callers reach its views through tabPager rather than
   * by id.
   */
  private JoystickKeyMapBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull TabPagerBinding tabPager) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.tabPager = tabPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoystickKeyMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoystickKeyMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.joystick_key_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoystickKeyMapBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btn_close is looked up first; if it is absent, the tab pager is never examined and
      // btn_close is reported.
      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.tab_pager;
      // Fetched as a plain View; its concrete type is left to the nested bind.
      View tabPager = ViewBindings.findChildViewById(rootView, id);
      if (tabPager == null) {
        break missingId;
      }
      // Any failure inside TabPagerBinding.bind propagates from here with that binding's own
      // message and skips the missingId handling below.
      TabPagerBinding binding_tabPager = TabPagerBinding.bind(tabPager);

      return new JoystickKeyMapBinding((LinearLayout) rootView, btnClose, binding_tabPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names either btn_close or tab_pager, the only ids this method checks itself.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
