/*
 * Exposes the four child views of the file-transfer progress item layout as typed fields that are
 * never null. Either inflate method inflates fragment_filetransfer_progress_item and passes the
 * root to bind. bind can also be called alone on a view that is already inflated. It either
 * returns a fully populated binding or throws, so callers never hold a partial one. getRoot
 * returns the root LinearLayout itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class FileTransferProgressItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sendingFileName;

  @NonNull
  public final ImageButton stopTransfer;

  @NonNull
  public final ProgressBar trackingItemProgress;

  @NonNull
  public final ImageView transferErrorIcon;

  private FileTransferProgressItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView sendingFileName, @NonNull ImageButton stopTransfer,
      @NonNull ProgressBar trackingItemProgress, @NonNull ImageView transferErrorIcon) {
    this.rootView = rootView;
    this.sendingFileName = sendingFileName;
    this.stopTransfer = stopTransfer;
    this.trackingItemProgress = trackingItemProgress;
    this.transferErrorIcon = transferErrorIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileTransferProgressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileTransferProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only shapes the root's layout params; attachToParent
    // true with a null parent reaches addView on null.
    View root = inflater.inflate(R.layout.fragment_filetransfer_progress_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileTransferProgressItemBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order: sending_file_name, stop_transfer, tracking_item_progress,
    // transfer_error_icon. If several views are missing, only the first of them is named.
    missingId: {
      id = R.id.sending_file_name;
      TextView sendingFileName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sendingFileName == null) {
        break missingId;
      }

      id = R.id.stop_transfer;
      ImageButton stopTransfer = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (stopTransfer == null) {
        break missingId;
      }

      id = R.id.tracking_item_progress;
      ProgressBar trackingItemProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (trackingItemProgress == null) {
        break missingId;
      }

      id = R.id.transfer_error_icon;
      ImageView transferErrorIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (transferErrorIcon == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups succeed. A root of any other
      // type throws ClassCastException here rather than the missing-view error.
      return new FileTransferProgressItemBinding((LinearLayout) rootView, sendingFileName,
          stopTransfer, trackingItemProgress, transferErrorIcon);
    }
    // An exception is thrown instead of returning null. The message is the fixed prefix followed
    // by the resolved resource name of the ID left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
