/*
 * Binds the vault list dialog layout, whose root is a LinearLayout, to six typed children: a fill
 * button, a search field, a close button, a text view, a list and an empty-state text. inflate
 * loads the layout and hands the tree to bind. bind looks up each child by id, in the order the
 * fields are declared, and either returns a complete binding or throws. The error names the first
 * id that could not be found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class DialogVaultListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public field names keep the underscore form of the layout ids, while the constructor
   * parameters use camelCase.
   */
  @NonNull
  public final Button bt_fill;

  @NonNull
  public final EditText et_search;

  @NonNull
  public final ImageButton ib_close;

  @NonNull
  public final TextView item_vault;

  @NonNull
  public final RecyclerView rv_list;

  @NonNull
  public final TextView tv_empty;

  /**
   * Reached only from bind, after all six lookups have returned non-null views.
   */
  private DialogVaultListBinding(@NonNull LinearLayout rootView, @NonNull Button btFill,
      @NonNull EditText etSearch, @NonNull ImageButton ibClose, @NonNull TextView itemVault,
      @NonNull RecyclerView rvList, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.bt_fill = btFill;
    this.et_search = etSearch;
    this.ib_close = ibClose;
    this.item_vault = itemVault;
    this.rv_list = rvList;
    this.tv_empty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVaultListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVaultListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_vault_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVaultListBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break leaves id pointing at the child that was
      // not found.
      id = R.id.bt_fill;
      Button bt_fill = ViewBindings.findChildViewById(rootView, id);
      if (bt_fill == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText et_search = ViewBindings.findChildViewById(rootView, id);
      if (et_search == null) {
        break missingId;
      }

      id = R.id.ib_close;
      ImageButton ib_close = ViewBindings.findChildViewById(rootView, id);
      if (ib_close == null) {
        break missingId;
      }

      id = R.id.item_vault;
      TextView item_vault = ViewBindings.findChildViewById(rootView, id);
      if (item_vault == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rv_list = ViewBindings.findChildViewById(rootView, id);
      if (rv_list == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tv_empty = ViewBindings.findChildViewById(rootView, id);
      if (tv_empty == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the tree has another root
      // type.
      return new DialogVaultListBinding((LinearLayout) rootView, bt_fill, et_search, ib_close,
          item_vault, rv_list, tv_empty);
    }
    // The readable resource name of the stored id becomes the message, for example
    // "...:id/rv_list" when the list is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
