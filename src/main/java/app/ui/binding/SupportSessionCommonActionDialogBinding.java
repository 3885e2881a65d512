/*
 * Binds the support-session action dialog layout, rooted in a LinearLayoutCompat, to fourteen
 * public fields. Plain widgets are stored as found. Four ids mark included sub-layouts, whose
 * views are wrapped in SupportSessionChooseItemBinding or ItemWithLoadingBinding. bind walks the
 * ids in a fixed order and builds each nested binding as soon as its view is found. The private
 * constructor runs only after every lookup succeeds, so the widget fields are never null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SupportSessionCommonActionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final Button btConfirm;

  @NonNull
  public final LinearLayoutCompat chooseLayout;

  /**
   * Wraps the view found under first_item; its children are reached through this nested binding,
   * not through fields of this class.
   */
  @NonNull
  public final SupportSessionChooseItemBinding firstItem;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final LinearLayout layoutDynamicItem;

  /**
   * llAction1 and llAction2 share the ItemWithLoadingBinding type, so each exposes the same set of
   * fields for a different view.
   */
  @NonNull
  public final ItemWithLoadingBinding llAction1;

  @NonNull
  public final ItemWithLoadingBinding llAction2;

  @NonNull
  public final SupportSessionChooseItemBinding secondItem;

  @NonNull
  public final TextView tvListName;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor is private, so instances only come from bind. Adding a view means adding a
   * field, a parameter here and a lookup in bind, with the call arguments in this parameter order.
   */
  private SupportSessionCommonActionDialogBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout actionLayout, @NonNull Button btConfirm,
      @NonNull LinearLayoutCompat chooseLayout, @NonNull SupportSessionChooseItemBinding firstItem,
      @NonNull ImageButton ibBack, @NonNull ImageButton ibClose,
      @NonNull LinearLayout layoutDynamicItem, @NonNull ItemWithLoadingBinding llAction1,
      @NonNull ItemWithLoadingBinding llAction2, @NonNull SupportSessionChooseItemBinding secondItem,
      @NonNull TextView tvListName, @NonNull TextView tvPageTitle, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.btConfirm = btConfirm;
    this.chooseLayout = chooseLayout;
    this.firstItem = firstItem;
    this.ibBack = ibBack;
    this.ibClose = ibClose;
    this.layoutDynamicItem = layoutDynamicItem;
    this.llAction1 = llAction1;
    this.llAction2 = llAction2;
    this.secondItem = secondItem;
    this.tvListName = tvListName;
    this.tvPageTitle = tvPageTitle;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportSessionCommonActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupportSessionCommonActionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false even when attachToParent is true. Because
    // addView runs by hand afterwards, a null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_support_session_common_action_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportSessionCommonActionDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.action_layout;
      ConstraintLayout actionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.bt_confirm;
      Button btConfirm = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btConfirm == null) {
        break missingId;
      }

      id = R.id.choose_layout;
      LinearLayoutCompat chooseLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (chooseLayout == null) {
        break missingId;
      }

      id = R.id.first_item;
      // Included layouts are fetched as plain View, since their typed views live in the nested
      // binding, which receives the view right after the null check.
      View firstItem = ViewBindings.findChildViewById(rootView, id);
      if (firstItem == null) {
        break missingId;
      }
      // The nested bind runs before ib_back is looked up, so a failure inside it is thrown before
      // any later id is checked.
      SupportSessionChooseItemBinding binding_firstItem = SupportSessionChooseItemBinding.bind(firstItem);

      id = R.id.ib_back;
      ImageButton ibBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.ib_close;
      ImageButton ibClose = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      // layout_dynamic_item only has to exist as a LinearLayout here; nothing in this class fills
      // it.
      id = R.id.layout_dynamic_item;
      LinearLayout layoutDynamicItem = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutDynamicItem == null) {
        break missingId;
      }

      id = R.id.ll_action_1;
      View llAction1 = ViewBindings.findChildViewById(rootView, id);
      if (llAction1 == null) {
        break missingId;
      }
      ItemWithLoadingBinding binding_llAction1 = ItemWithLoadingBinding.bind(llAction1);

      id = R.id.ll_action_2;
      View llAction2 = ViewBindings.findChildViewById(rootView, id);
      if (llAction2 == null) {
        break missingId;
      }
      ItemWithLoadingBinding binding_llAction2 = ItemWithLoadingBinding.bind(llAction2);

      id = R.id.second_item;
      View secondItem = ViewBindings.findChildViewById(rootView, id);
      if (secondItem == null) {
        break missingId;
      }
      SupportSessionChooseItemBinding binding_secondItem = SupportSessionChooseItemBinding.bind(secondItem);

      id = R.id.tv_list_name;
      TextView tvListName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvListName == null) {
        break missingId;
      }

      id = R.id.tv_page_title;
      TextView tvPageTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to LinearLayoutCompat happens only after all fourteen lookups, so a root of
      // another type fails here with ClassCastException after that work is done.
      return new SupportSessionCommonActionDialogBinding((LinearLayoutCompat) rootView, actionLayout,
          btConfirm, chooseLayout, binding_firstItem, ibBack, ibClose, layoutDynamicItem,
          binding_llAction1, binding_llAction2, binding_secondItem, tvListName, tvPageTitle,
          tvSubTitle, tvTitle);
    }
    // id holds the last id tried. For example, if tv_sub_title is absent after the earlier twelve
    // ids were found, the message names tv_sub_title and tv_title is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
