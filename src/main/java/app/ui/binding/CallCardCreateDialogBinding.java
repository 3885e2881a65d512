/*
 * Binds the views of the call-card creation dialog layout to typed, final fields, so callers can
 * reach them without repeated lookups. Either inflate overload creates the layout and hands its
 * root to bind. bind looks up each required child by id in a fixed order, then either builds the
 * binding or throws, naming the first id it could not find. The tech_layout child is wrapped in
 * its own nested binding instead of being kept as a plain view. The private constructor is only
 * reached after every direct lookup has returned a non-null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import com.galsario.remote.pcp.v2.R;

public final class CallCardCreateDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button createButton;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final TextInputEditText downloadNameInput;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearLayoutCompat createParamLayout;

  /**
   * This holds the result of ItemWithLoadingBinding.bind on the tech_layout view, not the raw view.
   */
  @NonNull
  public final ItemWithLoadingBinding techLayout;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * Arguments are positional, and two pairs share a type: the two TextInputEditText inputs and the
   * two TextViews. Swapping etDownloadName with etName, or tvSubTitle with tvTitle, still compiles
   * but binds each field to the wrong view.
   */
  private CallCardCreateDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btCreate, @NonNull View dividerLine,
      @NonNull TextInputEditText etDownloadName, @NonNull TextInputEditText etName,
      @NonNull ImageButton ibClose, @NonNull LinearLayoutCompat layoutCreateParam,
      @NonNull ItemWithLoadingBinding techLayout, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.createButton = btCreate;
    this.dividerLine = dividerLine;
    this.downloadNameInput = etDownloadName;
    this.nameInput = etName;
    this.closeButton = ibClose;
    this.createParamLayout = layoutCreateParam;
    this.techLayout = techLayout;
    this.subTitle = tvSubTitle;
    this.title = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallCardCreateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false, so parent only supplies layout
   * parameters; attaching is then done by addView. Passing attachToParent true needs a non-null
   * parent, because addView is called on it directly.
   */
  @NonNull
  public static CallCardCreateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_call_card_create_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallCardCreateDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still set to that view, so the remaining
    // lookups are skipped. For example, if both et_name and tv_title are missing, only et_name is
    // reported.
    missingId: {
      id = R.id.bt_create;
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.et_download_name;
      TextInputEditText downloadNameInput = ViewBindings.findChildViewById(rootView, id);
      if (downloadNameInput == null) {
        break missingId;
      }

      id = R.id.et_name;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.ib_close;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.layout_create_param;
      LinearLayoutCompat createParamLayout = ViewBindings.findChildViewById(rootView, id);
      if (createParamLayout == null) {
        break missingId;
      }

      id = R.id.tech_layout;
      // tech_layout only has to exist as a View here. Its own contents are left to
      // ItemWithLoadingBinding.bind.
      View techLayout = ViewBindings.findChildViewById(rootView, id);
      if (techLayout == null) {
        break missingId;
      }
      // An exception thrown by ItemWithLoadingBinding.bind passes straight out, bypassing the missing-id
      // report. tv_sub_title and tv_title are then never checked.
      ItemWithLoadingBinding binding_techLayout = ItemWithLoadingBinding.bind(techLayout);

      id = R.id.tv_sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has succeeded. A root of another type that
      // still holds all the children therefore fails with ClassCastException, not with the
      // missing-id error.
      return new CallCardCreateDialogBinding((ConstraintLayout) rootView, createButton, dividerLine,
          downloadNameInput, nameInput, closeButton, createParamLayout, binding_techLayout,
          subTitle, title);
    }
    // Reached only through a break. getResourceName gives the full name in the form
    // package:id/entry, and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
