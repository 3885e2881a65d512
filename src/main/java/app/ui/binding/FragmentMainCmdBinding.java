/*
 * Binds the main command layout: a message list, a reply input and a send button under a
 * LinearLayout root. Views come either from inflating the layout or from an existing root passed
 * to bind. In both cases bind does the lookups and returns a holder only when all three views
 * exist. Fields are final and public, so callers read the views directly and cannot reassign them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMainCmdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnSend;

  @NonNull
  public final EditText inputReply;

  @NonNull
  public final RecyclerView msgList;

  private FragmentMainCmdBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnSend,
      @NonNull EditText inputReply, @NonNull RecyclerView msgList) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.inputReply = inputReply;
    this.msgList = msgList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainCmdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainCmdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards keeps the return value as
    // the layout's own root, which bind needs. The parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_main_cmd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainCmdBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by resource name.
    int id;
    missingId: {
      id = R.id.btn_send;
      ImageButton btnSend = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.input_reply;
      // The cast is unchecked: if the view with this id is not an EditText, a ClassCastException
      // escapes instead of the missing-view error.
      EditText inputReply = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputReply == null) {
        break missingId;
      }

      id = R.id.msg_list;
      RecyclerView msgList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (msgList == null) {
        break missingId;
      }

      return new FragmentMainCmdBinding((LinearLayout) rootView, btnSend, inputReply, msgList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
