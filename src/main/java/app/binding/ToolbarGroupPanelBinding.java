/*
 * Holds typed references to every view of the toolbar_group_panel layout, found once by id so
 * callers need no repeated lookups. Instances come only from bind, either called on an already
 * inflated view or reached through the inflate overloads, which inflate the layout first. bind
 * looks up the 22 child ids in a fixed order and throws on the first one that is absent, so a
 * returned binding has every field non-null. getRoot hands back the LinearLayout that the whole
 * tree hangs from.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for toolbar_group_panel, the item list of the session toolbar (ToolbarViewHolder): one
 * checkable row per toolbar action, some inside the group, frame or panel that takes their clicks.
 */
public final class ToolbarGroupPanelBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, which is what ViewBinding callers use to
   * attach or show the layout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badge;

  @NonNull
  public final CheckedTextView caption;

  @NonNull
  public final CheckedTextView clipboardItem;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CheckedTextView cursorItem;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final LinearLayout fullscreenGroup;

  @NonNull
  public final CheckedTextView fullscreenItem;

  @NonNull
  public final CheckedTextView header;

  @NonNull
  public final CheckedTextView hotkeyItem;

  @NonNull
  public final CheckedTextView keyboardItem;

  @NonNull
  public final CheckedTextView label;

  @NonNull
  public final CheckedTextView lockItem;

  @NonNull
  public final CheckedTextView mouseModeItem;

  @NonNull
  public final CheckedTextView note;

  @NonNull
  public final FrameLayout panel;

  @NonNull
  public final LinearLayout shareGroup;

  @NonNull
  public final CheckedTextView shareItem;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final CheckedTextView summary;

  @NonNull
  public final LinearLayout textItem;

  /**
   * Private so that every instance passes through bind, which guarantees each argument was found;
   * the constructor only stores the references and checks nothing itself.
   */
  private ToolbarGroupPanelBinding(@NonNull LinearLayout rootView, @NonNull TextView badge, @NonNull CheckedTextView caption, @NonNull CheckedTextView clipboardItem, @NonNull LinearLayout container, @NonNull CheckedTextView cursorItem, @NonNull View divider, @NonNull FrameLayout frame, @NonNull LinearLayout fullscreenGroup, @NonNull CheckedTextView fullscreenItem, @NonNull CheckedTextView header, @NonNull CheckedTextView hotkeyItem, @NonNull CheckedTextView keyboardItem, @NonNull CheckedTextView label, @NonNull CheckedTextView lockItem, @NonNull CheckedTextView mouseModeItem, @NonNull CheckedTextView note, @NonNull FrameLayout panel, @NonNull LinearLayout shareGroup, @NonNull CheckedTextView shareItem, @NonNull TextView subtitle, @NonNull CheckedTextView summary, @NonNull LinearLayout textItem) {
    this.rootView = rootView;
    this.badge = badge;
    this.caption = caption;
    this.clipboardItem = clipboardItem;
    this.container = container;
    this.cursorItem = cursorItem;
    this.divider = divider;
    this.frame = frame;
    this.fullscreenGroup = fullscreenGroup;
    this.fullscreenItem = fullscreenItem;
    this.header = header;
    this.hotkeyItem = hotkeyItem;
    this.keyboardItem = keyboardItem;
    this.label = label;
    this.lockItem = lockItem;
    this.mouseModeItem = mouseModeItem;
    this.note = note;
    this.panel = panel;
    this.shareGroup = shareGroup;
    this.shareItem = shareItem;
    this.subtitle = subtitle;
    this.summary = summary;
    this.textItem = textItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarGroupPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not turned into LayoutParams
    // and the result is attached nowhere; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarGroupPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root's layout attributes are read against it, but attachment is
    // always false here, because inflating with attachment would return the parent rather than the
    // layout's root, and bind needs that root.
    View root = inflater.inflate(R.layout.toolbar_group_panel, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; a null parent with attachToParent true fails here
      // with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarGroupPanelBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the view that was missing and
    // the error message below can report it.
    int id;
    // A labeled block acts as a goto: each failed lookup breaks out to the single error path after
    // it, while success returns from inside it.
    missingId: {
      id = R.id.badge;
      // findChildViewById searches the root's descendants for the id and yields null when no view
      // has it; the result's type comes from the assignment, so a view of another class under that
      // id fails with ClassCastException.
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.caption;
      CheckedTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.clipboard_item;
      CheckedTextView clipboardItem = ViewBindings.findChildViewById(rootView, id);
      if (clipboardItem == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cursor_item;
      CheckedTextView cursorItem = ViewBindings.findChildViewById(rootView, id);
      if (cursorItem == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.fullscreen_group;
      LinearLayout fullscreenGroup = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenGroup == null) {
        break missingId;
      }

      id = R.id.fullscreen_item;
      CheckedTextView fullscreenItem = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenItem == null) {
        break missingId;
      }

      id = R.id.header;
      CheckedTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.hotkey_item;
      CheckedTextView hotkeyItem = ViewBindings.findChildViewById(rootView, id);
      if (hotkeyItem == null) {
        break missingId;
      }

      id = R.id.keyboard_item;
      CheckedTextView keyboardItem = ViewBindings.findChildViewById(rootView, id);
      if (keyboardItem == null) {
        break missingId;
      }

      id = R.id.label;
      CheckedTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.lock_item;
      CheckedTextView lockItem = ViewBindings.findChildViewById(rootView, id);
      if (lockItem == null) {
        break missingId;
      }

      id = R.id.mouse_mode_item;
      CheckedTextView mouseModeItem = ViewBindings.findChildViewById(rootView, id);
      if (mouseModeItem == null) {
        break missingId;
      }

      id = R.id.note;
      CheckedTextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.panel;
      FrameLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.share_group;
      LinearLayout shareGroup = ViewBindings.findChildViewById(rootView, id);
      if (shareGroup == null) {
        break missingId;
      }

      id = R.id.share_item;
      CheckedTextView shareItem = ViewBindings.findChildViewById(rootView, id);
      if (shareItem == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.summary;
      CheckedTextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.text_item;
      LinearLayout textItem = ViewBindings.findChildViewById(rootView, id);
      if (textItem == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded; the cast assumes the layout's root element is
      // a LinearLayout and throws ClassCastException otherwise.
      return new ToolbarGroupPanelBinding((LinearLayout) rootView, badge, caption, clipboardItem, container, cursorItem, divider, frame, fullscreenGroup, fullscreenItem, header, hotkeyItem, keyboardItem, label, lockItem, mouseModeItem, note, panel, shareGroup, shareItem, subtitle, summary, textItem);
    }
    // id still holds the lookup that failed, for example R.id.divider when every view before it
    // was found, and getResourceName turns it into its full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException so the failure surfaces at bind time rather than later,
    // when a null field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
