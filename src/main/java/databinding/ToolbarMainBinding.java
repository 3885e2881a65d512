/*
 * Binds the views of the toolbar_main layout to typed fields. inflate() inflates the layout
 * without attaching it, adds it to the parent if asked, and then calls bind(). bind() looks up
 * every required id in a fixed order and stops at the first one that is missing. It then passes
 * the array to the constructor, which casts each slot to its field's type by position.
 */
package databinding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.session.SizeObserverableLinearLayout;

/**
 * Binds toolbar_main, the session toolbar bar: the body with the expanded panel, its button bar,
 * the camera and shortcut buttons, the divider and the status indicator.
 */
public final class ToolbarMainBinding implements ViewBinding {
    @NonNull
    private final SizeObserverableLinearLayout rootView;
    @NonNull public final LinearLayout toolbarBody;
    @NonNull public final View statusIndicator;
    @NonNull public final LinearLayout expandedPanel;
    @NonNull public final LinearLayout buttonBar;
    @NonNull public final ImageView switchButton;
    @NonNull public final ImageView sessionButton;
    @NonNull public final ImageView menuButton;
    @NonNull public final ImageView mainButton;
    @NonNull public final ImageView viewButton;
    @NonNull public final ImageView signalButton;
    @NonNull public final ImageView messageButton;
    @NonNull public final ImageView eventButton;
    @NonNull public final ImageView toggleButton;
    @NonNull public final ImageView cameraButton;
    @NonNull public final View divider;
    @NonNull public final ImageView shortcutButton;

    /**
     * v must follow the order of the ids array in bind(), because slot i fills the i-th field.
     * Changing one order without the other assigns the wrong view or throws ClassCastException.
     */
    private ToolbarMainBinding(@NonNull SizeObserverableLinearLayout rootView, View[] v) {
        this.rootView = rootView;
        this.toolbarBody = (LinearLayout) v[0];
        this.statusIndicator = v[1];
        this.expandedPanel = (LinearLayout) v[2];
        this.buttonBar = (LinearLayout) v[3];
        this.switchButton = (ImageView) v[4];
        this.sessionButton = (ImageView) v[5];
        this.menuButton = (ImageView) v[6];
        this.mainButton = (ImageView) v[7];
        this.viewButton = (ImageView) v[8];
        this.signalButton = (ImageView) v[9];
        this.messageButton = (ImageView) v[10];
        this.eventButton = (ImageView) v[11];
        this.toggleButton = (ImageView) v[12];
        this.cameraButton = (ImageView) v[13];
        this.divider = v[14];
        this.shortcutButton = (ImageView) v[15];
    }

    @Override
    @NonNull
    public SizeObserverableLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added separately, so the inflated layout itself is
        // the root that gets bound. attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.toolbar_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarMainBinding bind(@NonNull View rootView) {
        // This order is the contract with the constructor's indices: for example,
        // R.id.toolbar_divider sits at index 14 and becomes divider.
        final int[] ids = {R.id.toolbar_body, R.id.status_indicator, R.id.expanded_panel, R.id.button_bar,
                R.id.switch_button, R.id.session_button, R.id.menu_button, R.id.main_button, R.id.view_button,
                R.id.signal_button, R.id.message_button, R.id.event_button, R.id.toggle_button,
                R.id.camera_button, R.id.toolbar_divider, R.id.shortcut_button};
        final View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // Every view here is required, so any id the layout lacks fails the whole bind.
            if (views[i] == null) {
                // The message names the missing id by its resource name rather than its number.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        // Throws ClassCastException if the layout's root is not a SizeObserverableLinearLayout.
        return new ToolbarMainBinding((SizeObserverableLinearLayout) rootView, views);
    }
}
