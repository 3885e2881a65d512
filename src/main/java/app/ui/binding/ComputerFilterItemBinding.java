/*
 * Wraps the computer filter item layout's view tree in typed fields that are never null. Callers
 * get an instance from inflate, which inflates the layout and passes its root to bind, or they
 * call bind directly on a view that is already inflated. bind is the only caller of the private
 * constructor. The root is cast to ConstraintLayout and stored twice, as rootView and as
 * container, so both fields refer to one view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class ComputerFilterItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView name;

  @NonNull
  public final CheckBox select;

  @NonNull
  public final TextView statues;

  private ComputerFilterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView name, @NonNull CheckBox select,
      @NonNull TextView statues) {
    this.rootView = rootView;
    this.container = container;
    this.name = name;
    this.select = select;
    this.statues = statues;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater builds no layout params for the root, so the root's
    // layout_* attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here, so it uses parent only to build the root's layout
    // params; attaching happens below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.computer_filter_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerFilterItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being looked up, so a break leaves the first missing view's ID for
    // the message. For example, if select is absent, the exception text ends in "id/select".
    missingId: {
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.select;
      CheckBox select = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.statues;
      TextView statues = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statues == null) {
        break missingId;
      }

      return new ComputerFilterItemBinding((ConstraintLayout) rootView, container, name, select,
          statues);
    }
    // getResourceName turns the int ID into a "package:type/entry" string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
