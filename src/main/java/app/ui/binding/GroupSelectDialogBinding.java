/*
 * Binds the group selection dialog layout. inflate creates the tree, and bind finds the close
 * button, group list, confirm text, search field and title under its root, then wraps them with
 * the ConstraintLayout root. Any missing view stops binding with an exception naming that view, so
 * a returned instance always has all five fields set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class GroupSelectDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final RecyclerView group;

  @NonNull
  public final TextView ok;

  @NonNull
  public final SearchView search;

  @NonNull
  public final TextView title;

  private GroupSelectDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton close,
      @NonNull RecyclerView group, @NonNull TextView ok, @NonNull SearchView search,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.group = group;
    this.ok = ok;
    this.search = search;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below so that the returned view is the inflated root, which
    // bind casts, while a non-null parent still gives it layout params. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.group_select_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupSelectDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow this order and stop at the first gap. If only search is absent, close,
      // group and ok are found, id ends as R.id.search, and title is never looked up.
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.group;
      RecyclerView group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.ok;
      TextView ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.search;
      SearchView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new GroupSelectDialogBinding((ConstraintLayout) rootView, close, group, ok, search,
          title);
    }
    // getResourceName expands the id saved at the break into the full resource name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
