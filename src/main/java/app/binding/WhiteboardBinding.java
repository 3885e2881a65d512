/*
 * Wraps one inflated wb_main layout, a RelativeLayout holding the drawing canvas, its frame and
 * four included sections. The inflate methods build the tree and call bind, which finds the canvas
 * and frame directly. For each section it finds the included view and then calls that section's
 * own bind, so the whole tree is checked at once. The nested bindings are stored as fields, so
 * callers reach a section's children through them, and a missing view at either level stops
 * binding with an exception.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.whiteboard.WBCanvasView;


public final class WhiteboardBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final WBCanvasView canvas;

    /**
     * A nested binding built from the wb_toolbar view, not a view itself; its children are reached
     * through its own fields.
     */
    @NonNull
    public final BottomBinding bottomBinding;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final OverlayBinding overlayBinding;

    @NonNull
    public final SideBinding sideBinding;

    /**
     * Built by ThreeImagesBinding.bind from the wb_tools_layout view, so it exposes that view's
     * three images.
     */
    @NonNull
    public final ThreeImagesBinding toolbarBinding;

    private WhiteboardBinding(@NonNull RelativeLayout root, @NonNull WBCanvasView canvas,
            @NonNull FrameLayout frame, @NonNull ThreeImagesBinding toolbarBinding,
            @NonNull SideBinding sideBinding, @NonNull BottomBinding bottomBinding,
            @NonNull OverlayBinding overlayBinding) {
        this.root = root;
        this.canvas = canvas;
        this.bottomBinding = bottomBinding;
        this.frame = frame;
        this.overlayBinding = overlayBinding;
        this.sideBinding = sideBinding;
        this.toolbarBinding = toolbarBinding;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static WhiteboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WhiteboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root itself when asked; attachToParent true with a null
        // parent throws NullPointerException.
        View root = inflater.inflate(R.layout.wb_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WhiteboardBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one is reported by its resource name.
        int id;
        // The first two lookups leave by break, the last four by falling out of the nested ifs;
        // both paths reach the throw with id on the view that was not found, such as
        // R.id.wb_side_bar.
        missingId: {
            id = R.id.wb_canvas;
            WBCanvasView canvas = ViewBindings.findChildViewById(rootView, id);
            if (canvas == null) {
                break missingId;
            }

            id = R.id.canvas_frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            View toolbar_frame;
            id = R.id.wb_tools_layout;
            toolbar_frame = ViewBindings.findChildViewById(rootView, id);
            if (toolbar_frame != null) {
                // ThreeImagesBinding.bind checks the tools layout's own three images; if one is
                // missing, that call throws naming its ID, such as ImagePencil, and wb_side_bar is
                // never looked up.
                ThreeImagesBinding toolbarBinding = ThreeImagesBinding.bind(toolbar_frame);

                View wb_side;
                id = R.id.wb_side_bar;
                wb_side = ViewBindings.findChildViewById(rootView, id);
                if (wb_side != null) {
                    // Any exception from this or the later nested bind calls propagates out of
                    // this method, and the lookups after it do not run.
                    SideBinding sideBinding = SideBinding.bind(wb_side);

                    View wb_bottom;
                    id = R.id.wb_toolbar;
                    wb_bottom = ViewBindings.findChildViewById(rootView, id);
                    if (wb_bottom != null) {
                        BottomBinding bottomBinding = BottomBinding.bind(wb_bottom);

                        View wb_overlay;
                        id = R.id.wb_menu_bar;
                        wb_overlay = ViewBindings.findChildViewById(rootView, id);
                        if (wb_overlay != null) {
                            OverlayBinding overlayBinding = OverlayBinding.bind(wb_overlay);

                            // The constructor takes canvas, frame, toolbar, side, bottom, overlay,
                            // an order unlike the field declarations; the root cast throws
                            // ClassCastException if the top view is not a RelativeLayout.
                            return new WhiteboardBinding((RelativeLayout) rootView, canvas,
                                    frame, toolbarBinding, sideBinding, bottomBinding, overlayBinding
                                    );
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
