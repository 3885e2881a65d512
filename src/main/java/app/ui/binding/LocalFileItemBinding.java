/*
 * Holds typed references to one file row whose root is a ConstraintLayout. The row has a content
 * container, an image, an action image, name, date and size texts, and a selection checkbox.
 * inflate creates the row from its layout and passes the root to bind, which finds seven children
 * by id and reuses the root itself as localFileItemContainer. The first child that cannot be found
 * stops bind with a NullPointerException naming its resource, so a returned binding holds no null
 * field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class LocalFileItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView fileActionMore;

  @NonNull
  public final TextView fileDate;

  @NonNull
  public final ImageView fileImage;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final CheckBox itemSelect;

  /**
   * Refers to the same view as rootView, because bind assigns the root rather than searching for a
   * child.
   */
  @NonNull
  public final ConstraintLayout localFileItemContainer;

  private LocalFileItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull ImageView fileActionMore,
      @NonNull TextView fileDate, @NonNull ImageView fileImage, @NonNull TextView fileName,
      @NonNull TextView fileSize, @NonNull CheckBox itemSelect,
      @NonNull ConstraintLayout localFileItemContainer) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.fileActionMore = fileActionMore;
    this.fileDate = fileDate;
    this.fileImage = fileImage;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.itemSelect = itemSelect;
    this.localFileItemContainer = localFileItemContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalFileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocalFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so the returned view is the row root; parent, when non-null, still
    // supplies layout params to that root.
    View root = inflater.inflate(R.layout.fragment_main_local_file_item, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; attaching with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocalFileItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing ends the block with its id.
    int id;
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.file_action_more;
      // As with each lookup here, the declared type is enforced by an implicit cast, so a view
      // with this id that is not an ImageView causes ClassCastException.
      ImageView fileActionMore = ViewBindings.findChildViewById(rootView, id);
      if (fileActionMore == null) {
        break missingId;
      }

      id = R.id.file_date;
      TextView fileDate = ViewBindings.findChildViewById(rootView, id);
      if (fileDate == null) {
        break missingId;
      }

      id = R.id.file_image;
      ImageView fileImage = ViewBindings.findChildViewById(rootView, id);
      if (fileImage == null) {
        break missingId;
      }

      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.file_size;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.item_select;
      CheckBox itemSelect = ViewBindings.findChildViewById(rootView, id);
      if (itemSelect == null) {
        break missingId;
      }

      // This cast comes after all seven lookups, so a missing child is reported before a root of
      // the wrong type. Both this cast and the one in the constructor call fail with
      // ClassCastException for a root that is not a ConstraintLayout.
      ConstraintLayout localFileItemContainer = (ConstraintLayout) rootView;

      return new LocalFileItemBinding((ConstraintLayout) rootView, contentLayout, fileActionMore,
          fileDate, fileImage, fileName, fileSize, itemSelect, localFileItemContainer);
    }
    // With file_size missing, id equals R.id.file_size at the break, and the exception text
    // becomes the prefix followed by that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
