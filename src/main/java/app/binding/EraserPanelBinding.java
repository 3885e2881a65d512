package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Typed handle on the whiteboard's EraserPanel frame, an included FrameLayout with no child lookups. */
public final class EraserPanelBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    private EraserPanelBinding(@NonNull FrameLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /** The view must be a FrameLayout, or the cast throws ClassCastException. */
    @NonNull
    public static EraserPanelBinding bind(@NonNull View rootView) {
        return new EraserPanelBinding((FrameLayout) rootView);
    }
}
