/*
 * Binds the tableGrid layout: a TableLayout root, exposed both as the root and as table, plus six
 * image cells. bind casts the root first, then looks up cell1 through cell6 in order and throws
 * naming the first cell it cannot find. Both inflate overloads create the tree and call bind.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TableGridBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  /**
   * Holds the same object as rootView, exposed as a public field alongside getRoot.
   */
  @NonNull
  public final TableLayout table;

  @NonNull
  public final ImageView cell1;

  @NonNull
  public final ImageView cell2;

  @NonNull
  public final ImageView cell3;

  @NonNull
  public final ImageView cell4;

  @NonNull
  public final ImageView cell5;

  @NonNull
  public final ImageView cell6;

  private TableGridBinding(@NonNull TableLayout rootView, @NonNull TableLayout table,
      @NonNull ImageView cell1, @NonNull ImageView cell2, @NonNull ImageView cell3,
      @NonNull ImageView cell4, @NonNull ImageView cell5, @NonNull ImageView cell6) {
    this.rootView = rootView;
    this.table = table;
    this.cell1 = cell1;
    this.cell2 = cell2;
    this.cell3 = cell3;
    this.cell4 = cell4;
    this.cell5 = cell5;
    this.cell6 = cell6;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives only layout parameters. addView does the attaching, so attachToParent true with
    // a null parent fails there.
    View root = inflater.inflate(R.layout.tableGrid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableGridBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a TableLayout throws
      // ClassCastException even when all six cells exist, and no missing-cell error is reached.
      TableLayout table = (TableLayout) rootView;

      // Cells are checked from one to six; with cell3 and cell5 both absent, the exception names
      // cell3.
      id = R.id.cell1;
      ImageView cell1 = ViewBindings.findChildViewById(rootView, id);
      if (cell1 == null) {
        break missingId;
      }

      id = R.id.cell2;
      ImageView cell2 = ViewBindings.findChildViewById(rootView, id);
      if (cell2 == null) {
        break missingId;
      }

      id = R.id.cell3;
      ImageView cell3 = ViewBindings.findChildViewById(rootView, id);
      if (cell3 == null) {
        break missingId;
      }

      id = R.id.cell4;
      ImageView cell4 = ViewBindings.findChildViewById(rootView, id);
      if (cell4 == null) {
        break missingId;
      }

      id = R.id.cell5;
      ImageView cell5 = ViewBindings.findChildViewById(rootView, id);
      if (cell5 == null) {
        break missingId;
      }

      id = R.id.cell6;
      ImageView cell6 = ViewBindings.findChildViewById(rootView, id);
      if (cell6 == null) {
        break missingId;
      }

      // rootView is cast a second time here. Both casts yield the same object, so table and
      // getRoot() return identical references.
      return new TableGridBinding((TableLayout) rootView, table, cell1, cell2, cell3, cell4, cell5,
          cell6);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
