/*
 * Binds fragment_message_detail, a NestedScrollView root holding a Button, an ImageView and four
 * TextViews. bind checks the ids in the order button_link, content, img, text_link, time, title.
 * It stops at the first absent one, so the thrown NullPointerException reports only that id even
 * if later ones are also missing. The holder stores view references only, leaving text, images and
 * clicks to its users.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class MessageDetailBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView root;

  /**
   * All six child fields are non-null once construction succeeds, because bind returns only after
   * every lookup found a view.
   */
  @NonNull
  public final Button buttonLink;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView textLink;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  private MessageDetailBinding(@NonNull NestedScrollView rootView, @NonNull Button buttonLink,
      @NonNull TextView content, @NonNull ImageView img, @NonNull TextView textLink,
      @NonNull TextView time, @NonNull TextView title) {
    this.root = rootView;
    this.buttonLink = buttonLink;
    this.content = content;
    this.img = img;
    this.textLink = textLink;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static MessageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no LayoutParams to go into, so callers
    // that later add this root must supply params themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the NestedScrollView root, not parent, is what bind receives and
    // casts.
    View root = inflater.inflate(R.layout.fragment_message_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.button_link;
      Button buttonLink = ViewBindings.findChildViewById(rootView, id);
      if (buttonLink == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.img;
      // The typed assignment throws ClassCastException if the view with id img is not an
      // ImageView.
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.text_link;
      TextView textLink = ViewBindings.findChildViewById(rootView, id);
      if (textLink == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new MessageDetailBinding((NestedScrollView) rootView, buttonLink, content, img,
          textLink, time, title);
    }
    // Example: if img and title are both absent, the block leaves at img, the third check, so the
    // message names img and title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
