/*
 * Wraps an inflated file transfer dialog layout and exposes its cancel button, progress bar and
 * recycler view as typed fields. Callers either call inflate, which builds the view tree and then
 * hands it to bind, or call bind on a tree they already have. bind resolves every child before the
 * private constructor runs, so an instance never holds a missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file {@link R.layout#filetransfer_dialog}.
 */
public final class FileTransferDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView sendRecyclerView;

  private FileTransferDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull ProgressBar progress, @NonNull RecyclerView sendRecyclerView) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.progress = progress;
    this.sendRecyclerView = sendRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileTransferDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileTransferDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params that suit it; attaching
    // is done by hand just below, so with attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.filetransfer_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileTransferDialogBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding the id that failed, while success returns from inside the block.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.send_recycler_view;
      RecyclerView sendRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (sendRecyclerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all three children are found, so a root
      // of another type fails with ClassCastException rather than with the missing-view error.
      return new FileTransferDialogBinding((LinearLayout) rootView, cancelBtn, progress,
          sendRecyclerView);
    }
    // Converts the numeric id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
