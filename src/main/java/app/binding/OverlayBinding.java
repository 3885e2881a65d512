package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Typed handle on the whiteboard's Overlay frame, an included FrameLayout with no child lookups. */
public final class OverlayBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    private OverlayBinding(@NonNull FrameLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /** The view must be a FrameLayout, or the cast throws ClassCastException. */
    @NonNull
    public static OverlayBinding bind(@NonNull View rootView) {
        return new OverlayBinding((FrameLayout) rootView);
    }
}
