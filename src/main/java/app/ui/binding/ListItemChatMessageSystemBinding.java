/*
 * Binds a system chat message row, with a text for the content and a text for the time inside a
 * ConstraintLayout root. bind looks up both views and throws if either is missing. The private
 * constructor then stores them.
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

/**
 * View binding for the {@code list_item_chat_message_system} layout.
 */
public final class ListItemChatMessageSystemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textChatMessageContent;

  @NonNull
  public final TextView textChatMessageTime;

  private ListItemChatMessageSystemBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView textChatMessageContent,
      @NonNull final TextView textChatMessageTime) {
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
  public static ListItemChatMessageSystemBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChatMessageSystemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflated with the parent for layout params only. This suits list rows, which are usually
    // attached by their container rather than by this call.
    final View root = inflater.inflate(R.layout.list_item_chat_message_system, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChatMessageSystemBinding bind(@NonNull final View rootView) {
    // Id of the view looked up last, reported when it is missing.
    int id;
    // Content is looked up before time. If both are missing, the message names
    // text_chat_message_content, because the block is left at the first miss.
    missing: {
      id = R.id.text_chat_message_content;
      final TextView textChatMessageContent = ViewBindings.findChildViewById(rootView, R.id.text_chat_message_content);
      if (textChatMessageContent == null) {
        break missing;
      }
      id = R.id.text_chat_message_time;
      final TextView textChatMessageTime = ViewBindings.findChildViewById(rootView, R.id.text_chat_message_time);
      if (textChatMessageTime == null) {
        break missing;
      }
      // The cast requires the row's root to be a ConstraintLayout; another root type throws
      // ClassCastException.
      return new ListItemChatMessageSystemBinding((ConstraintLayout) rootView,
          textChatMessageContent, textChatMessageTime);
    }
    // The message names only the first missing id, not every id that is absent.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
