/*
 * Binds the whiteboard panel layout: a LinearLayout root holding a FrameLayout, five ImageViews
 * and five nested views. bind looks up the plain views by ID. For each nested view, it finds that
 * view's root by ID, passes it to the matching binding class's bind, and stores the resulting
 * binding object rather than the view. A missing ID at this level ends in a NullPointerException
 * naming that ID. inflate creates the layout and delegates to bind.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class WhiteboardPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final ImageView fifthImage;

  /**
   * This is a full binding for the nested menu, so its controls are reached as
   * whiteboardMenu.seekBar and similar, not as fields of this class.
   */
  @NonNull
  public final WhiteboardMenuBinding whiteboardMenu;

  /**
   * This field and the three after it each hold the object returned by their class's bind call on
   * the nested view with the matching ID.
   */
  @NonNull
  public final EraserPanelBinding eraserPanel;

  @NonNull
  public final WbMenuPreviewBinding shapePanel;

  @NonNull
  public final WbRadioMenuBinding textPanel;

  @NonNull
  public final ZoomPanelBinding zoomPanel;

  private WhiteboardPanelBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage,
      @NonNull ImageView thirdImage, @NonNull ImageView fourthImage,
      @NonNull ImageView fifthImage, @NonNull WhiteboardMenuBinding whiteboardMenu,
      @NonNull EraserPanelBinding eraserPanel, @NonNull WbMenuPreviewBinding shapePanel,
      @NonNull WbRadioMenuBinding textPanel, @NonNull ZoomPanelBinding zoomPanel) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.fifthImage = fifthImage;
    this.whiteboardMenu = whiteboardMenu;
    this.eraserPanel = eraserPanel;
    this.shapePanel = shapePanel;
    this.textPanel = textPanel;
    this.zoomPanel = zoomPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhiteboardPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhiteboardPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters while attach stays false; the view is added below only
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.whiteboard_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhiteboardPanelBinding bind(@NonNull View rootView) {
    // id records the ID being looked up at this level; IDs checked inside nested bind calls are
    // not tracked here.
    int id;
    missingId: {
      id = R.id.whiteboard_panel_frame;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.whiteboard_panel_first_image;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.whiteboard_panel_second_image;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.whiteboard_panel_third_image;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.whiteboard_panel_fourth_image;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = R.id.whiteboard_panel_fifth_image;
      ImageView fifthImage = ViewBindings.findChildViewById(rootView, id);
      if (fifthImage == null) {
        break missingId;
      }

      id = R.id.whiteboard_panel_menu;
      // The nested view is fetched as a plain View because the nested binding class does its own
      // typed lookups on it.
      View whiteboardMenu = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardMenu == null) {
        break missingId;
      }
      // WhiteboardMenuBinding.bind throws its own NullPointerException if a menu child is missing,
      // so that message names an ID from the menu layout. It also throws ClassCastException unless
      // this view is a LinearLayout.
      WhiteboardMenuBinding binding_whiteboardMenu = WhiteboardMenuBinding.bind(whiteboardMenu);

      id = R.id.whiteboard_panel_eraser;
      View eraserPanel = ViewBindings.findChildViewById(rootView, id);
      if (eraserPanel == null) {
        break missingId;
      }
      // Any exception from this nested bind leaves this method at once, before the remaining IDs
      // here are checked.
      EraserPanelBinding binding_eraserPanel = EraserPanelBinding.bind(eraserPanel);

      id = R.id.whiteboard_panel_shape;
      View shapePanel = ViewBindings.findChildViewById(rootView, id);
      if (shapePanel == null) {
        break missingId;
      }
      WbMenuPreviewBinding binding_shapePanel = WbMenuPreviewBinding.bind(shapePanel);

      id = R.id.whiteboard_panel_text;
      View textPanel = ViewBindings.findChildViewById(rootView, id);
      if (textPanel == null) {
        break missingId;
      }
      WbRadioMenuBinding binding_textPanel = WbRadioMenuBinding.bind(textPanel);

      id = R.id.whiteboard_panel_zoom;
      View zoomPanel = ViewBindings.findChildViewById(rootView, id);
      if (zoomPanel == null) {
        break missingId;
      }
      ZoomPanelBinding binding_zoomPanel = ZoomPanelBinding.bind(zoomPanel);

      // The cast requires the panel's root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new WhiteboardPanelBinding((LinearLayout) rootView, frameLayout, firstImage,
          secondImage, thirdImage, fourthImage, fifthImage, binding_whiteboardMenu,
          binding_eraserPanel, binding_shapePanel, binding_textPanel, binding_zoomPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
