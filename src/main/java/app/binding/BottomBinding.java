package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Typed handle on the whiteboard's Bottom frame, an included FrameLayout with no child lookups. */
public final class BottomBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    private BottomBinding(@NonNull FrameLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /** The view must be a FrameLayout, or the cast throws ClassCastException. */
    @NonNull
    public static BottomBinding bind(@NonNull View rootView) {
        return new BottomBinding((FrameLayout) rootView);
    }
}
