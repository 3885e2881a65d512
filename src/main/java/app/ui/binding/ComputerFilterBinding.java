/*
 * Wraps computer_filter_layout, whose LinearLayout root holds two TextViews, a ConstraintLayout, a
 * plain View and six included rows. Each included row is wrapped in a ComputerFilterItemBinding.
 * Both inflate overloads end in bind. bind searches for every child by id in the order the fields
 * are declared, and wraps each included row as soon as its view is found. The holder is built only
 * after all ten lookups succeed, so a partial holder is never returned. The first absent id aborts
 * the bind with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ComputerFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView apply;

  @NonNull
  public final ConstraintLayout btnLayout;

  /**
   * One of six fields of the same nested type (computer, device, group, ip, notes, user), so code
   * written against ComputerFilterItemBinding can fill any of these rows.
   */
  @NonNull
  public final ComputerFilterItemBinding computer;

  @NonNull
  public final ComputerFilterItemBinding device;

  /**
   * Kept as a bare View, so only View methods such as visibility changes are available on it
   * without a cast.
   */
  @NonNull
  public final View emptyView;

  @NonNull
  public final ComputerFilterItemBinding group;

  @NonNull
  public final ComputerFilterItemBinding ip;

  @NonNull
  public final ComputerFilterItemBinding notes;

  @NonNull
  public final TextView reset;

  @NonNull
  public final ComputerFilterItemBinding user;

  private ComputerFilterBinding(@NonNull LinearLayout rootView, @NonNull TextView apply,
      @NonNull ConstraintLayout btnLayout, @NonNull ComputerFilterItemBinding computer,
      @NonNull ComputerFilterItemBinding device, @NonNull View emptyView,
      @NonNull ComputerFilterItemBinding group, @NonNull ComputerFilterItemBinding ip,
      @NonNull ComputerFilterItemBinding notes, @NonNull TextView reset,
      @NonNull ComputerFilterItemBinding user) {
    this.root = rootView;
    this.apply = apply;
    this.btnLayout = btnLayout;
    this.computer = computer;
    this.device = device;
    this.emptyView = emptyView;
    this.group = group;
    this.ip = ip;
    this.notes = notes;
    this.reset = reset;
    this.user = user;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ComputerFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only lends layout params for the root; attaching is left to addView so bind receives
    // the LinearLayout root itself, and attachToParent true with a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.computer_filter_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerFilterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.apply;
      TextView apply = ViewBindings.findChildViewById(rootView, id);
      if (apply == null) {
        break missingId;
      }

      id = R.id.btn_layout;
      ConstraintLayout btnLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.computer;
      // Included rows are looked up as plain View, because the typed wrapper comes from
      // ComputerFilterItemBinding.bind on the following step.
      View computer = ViewBindings.findChildViewById(rootView, id);
      if (computer == null) {
        break missingId;
      }
      // The nested bind runs before the next id is searched, so anything it throws for this row
      // surfaces before device and the later ids are checked.
      ComputerFilterItemBinding bindingComputer = ComputerFilterItemBinding.bind(computer);

      id = R.id.device;
      View device = ViewBindings.findChildViewById(rootView, id);
      if (device == null) {
        break missingId;
      }
      ComputerFilterItemBinding bindingDevice = ComputerFilterItemBinding.bind(device);

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.group;
      View group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }
      ComputerFilterItemBinding bindingGroup = ComputerFilterItemBinding.bind(group);

      id = R.id.ip;
      View ip = ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }
      ComputerFilterItemBinding bindingIp = ComputerFilterItemBinding.bind(ip);

      id = R.id.notes;
      View notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }
      ComputerFilterItemBinding bindingNotes = ComputerFilterItemBinding.bind(notes);

      id = R.id.reset;
      TextView reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.user;
      View user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }
      ComputerFilterItemBinding bindingUser = ComputerFilterItemBinding.bind(user);

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when every
      // child was found.
      return new ComputerFilterBinding((LinearLayout) rootView, apply, btnLayout, bindingComputer,
          bindingDevice, emptyView, bindingGroup, bindingIp, bindingNotes, reset, bindingUser);
    }
    // Example: with apply and btn_layout present but the computer view absent, the block exits at
    // the third check, id is R.id.computer, and the message ends with id/computer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
