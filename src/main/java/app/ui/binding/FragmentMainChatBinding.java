/*
 * Gives typed access to the fragment_main_chat layout: a LinearLayout root with a RecyclerView, an
 * EditText and an ImageButton. inflate builds the tree and passes it to bind. bind looks up the
 * three children in a fixed order and builds the binding only once all are found. The fields are
 * final and set once, so a binding refers to the views of the one tree it was built from.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class FragmentMainChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageButton btnSend;

  @NonNull
  public final EditText inputReply;

  @NonNull
  public final RecyclerView msgList;

  private FragmentMainChatBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnSend,
      @NonNull EditText inputReply, @NonNull RecyclerView msgList) {
    this.root = rootView;
    this.btnSend = btnSend;
    this.inputReply = inputReply;
    this.msgList = msgList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentMainChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainChatBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it names the view just missed. With
    // btn_send and msg_list both absent, the message reports btn_send, because lookups stop at the
    // first failure.
    missingId: {
      id = R.id.btn_send;
      ImageButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.input_reply;
      EditText inputReply = ViewBindings.findChildViewById(rootView, id);
      if (inputReply == null) {
        break missingId;
      }

      id = R.id.msg_list;
      RecyclerView msgList = ViewBindings.findChildViewById(rootView, id);
      if (msgList == null) {
        break missingId;
      }

      // The root cast needs the top element to be a LinearLayout. Any other type throws
      // ClassCastException.
      return new FragmentMainChatBinding((LinearLayout) rootView, btnSend, inputReply, msgList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
