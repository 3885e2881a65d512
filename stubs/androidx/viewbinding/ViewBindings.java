/*
 * Stand-in for androidx.viewbinding.ViewBindings of the view-binding library
 * (androidx.databinding:viewbinding), which the package registry does not serve.
 */
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Helpers that generated binding classes call. */
public final class ViewBindings {
    private ViewBindings() {
    }

    /** Finds the first descendant of {@code rootView} (not the root itself) with the given id. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
