package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Typed handle on the whiteboard's ZoomPanel frame, an included FrameLayout with no child lookups. */
public final class ZoomPanelBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    private ZoomPanelBinding(@NonNull FrameLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /** The view must be a FrameLayout, or the cast throws ClassCastException. */
    @NonNull
    public static ZoomPanelBinding bind(@NonNull View rootView) {
        return new ZoomPanelBinding((FrameLayout) rootView);
    }
}
