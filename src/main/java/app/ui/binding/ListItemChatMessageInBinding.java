/*
 * Binds the incoming chat message list item. bind looks up the image, message text and time text
 * under the root and keeps them with the ConstraintLayout root in final fields. inflate creates
 * the tree from its layout and hands the root to bind, and callers holding an already inflated
 * item view can use bind alone. Unlike the outgoing item, this layout must also contain
 * chat_image.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class ListItemChatMessageInBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView chatImage;

  @NonNull
  public final TextView textChatMessageContent;

  @NonNull
  public final TextView textChatMessageTime;

  private ListItemChatMessageInBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView chatImage, @NonNull TextView textChatMessageContent,
      @NonNull TextView textChatMessageTime) {
    this.rootView = rootView;
    this.chatImage = chatImage;
    this.textChatMessageContent = textChatMessageContent;
    this.textChatMessageTime = textChatMessageTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChatMessageInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChatMessageInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflated item root reaches bind rather than the parent, while a
    // non-null parent still sets its layout params. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_chat_message_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChatMessageInBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checks stop at the first missing id in this order. For instance, an item lacking
      // chat_image fails right here with chat_image named, and neither text view is looked up.
      id = R.id.chat_image;
      ImageView chatImage = ViewBindings.findChildViewById(rootView, id);
      if (chatImage == null) {
        break missingId;
      }

      id = R.id.text_chat_message_content;
      TextView textChatMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (textChatMessageContent == null) {
        break missingId;
      }

      id = R.id.text_chat_message_time;
      TextView textChatMessageTime = ViewBindings.findChildViewById(rootView, id);
      if (textChatMessageTime == null) {
        break missingId;
      }

      return new ListItemChatMessageInBinding((ConstraintLayout) rootView, chatImage,
          textChatMessageContent, textChatMessageTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
