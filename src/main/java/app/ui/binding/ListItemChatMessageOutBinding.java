/*
 * Binds the outgoing chat message list item, keeping its message text and time text with the
 * ConstraintLayout root. inflate creates the tree and passes its root to bind. bind returns a
 * holder only when both views exist, and otherwise throws with the missing view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class ListItemChatMessageOutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textChatMessageContent;

  @NonNull
  public final TextView textChatMessageTime;

  private ListItemChatMessageOutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textChatMessageContent, @NonNull TextView textChatMessageTime) {
    this.rootView = rootView;
    this.textChatMessageContent = textChatMessageContent;
    this.textChatMessageTime = textChatMessageTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChatMessageOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChatMessageOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflated root comes back for bind, while a non-null parent still
    // supplies layout params. A true attachToParent requires a non-null parent for the addView
    // below.
    View root = inflater.inflate(R.layout.list_item_chat_message_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChatMessageOutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.text_chat_message_content;
      TextView textChatMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (textChatMessageContent == null) {
        break missingId;
      }

      // Reached only when the content text exists, so if both views are missing the message names
      // text_chat_message_content, the first one checked.
      id = R.id.text_chat_message_time;
      TextView textChatMessageTime = ViewBindings.findChildViewById(rootView, id);
      if (textChatMessageTime == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ListItemChatMessageOutBinding((ConstraintLayout) rootView, textChatMessageContent,
          textChatMessageTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
