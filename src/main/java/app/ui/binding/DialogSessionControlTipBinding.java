/*
 * Holds typed references to the close button, icon and text of the session control tip layout,
 * which is rooted in a FrameLayout. Both inflate overloads create the view tree and hand its root
 * to bind. bind finds the three child views in a fixed order and throws on the first one that is
 * absent, so a returned binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogSessionControlTipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btTipClose;

  @NonNull
  public final ImageView ivTipIcon;

  @NonNull
  public final TextView tvTipTxt;

  private DialogSessionControlTipBinding(@NonNull FrameLayout rootView, @NonNull Button btTipClose,
      @NonNull ImageView ivTipIcon, @NonNull TextView tvTipTxt) {
    this.rootView = rootView;
    this.btTipClose = btTipClose;
    this.ivTipIcon = ivTipIcon;
    this.tvTipTxt = tvTipTxt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSessionControlTipBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is neither attached nor given layout params derived from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSessionControlTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_session_control_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSessionControlTipBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by resource name.
    int id;
    // Each failed lookup breaks out of this block to the throw below, so the exception names the
    // first missing view in lookup order: close button, then icon, then text.
    missingId: {
      id = R.id.bt_tip_close;
      Button btTipClose = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btTipClose == null) {
        break missingId;
      }

      id = R.id.iv_tip_icon;
      ImageView ivTipIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTipIcon == null) {
        break missingId;
      }

      id = R.id.tv_tip_txt;
      TextView tvTipTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTipTxt == null) {
        break missingId;
      }

      // The cast requires the passed root itself to be a FrameLayout; any other type throws
      // ClassCastException, even after all three children were found.
      return new DialogSessionControlTipBinding((FrameLayout) rootView, btTipClose, ivTipIcon,
          tvTipTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
