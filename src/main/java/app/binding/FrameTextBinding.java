/*
 * Gives typed access to the frame_text layout, a LinearLayout root holding a FrameLayout and a
 * TextView. inflate and inflateWithParent build the view and defer to bind, which looks up both
 * children and returns a binding only when both exist.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameTextBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final TextView textView;

    private FrameTextBinding(
            @NonNull LinearLayout root,
            @NonNull FrameLayout frameLayout,
            @NonNull TextView textView) {
        this.root = root;
        this.frameLayout = frameLayout;
        this.textView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static FrameTextBinding bind(@NonNull View view) {
        int id;
        // frame_container is checked before frame_text. When both are missing, the exception names
        // frame_container, because the block is left at the first null.
        missingId: {
            id = R.id.frame_container;
            FrameLayout frameLayout = ViewBindings.findChildViewById(view, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.frame_text;
            TextView textView = ViewBindings.findChildViewById(view, id);
            if (textView == null) {
                break missingId;
            }

            // The root cast comes after the lookups, so a missing child is reported before a
            // non-LinearLayout root causes ClassCastException.
            return new FrameTextBinding(
                    (LinearLayout) view,
                    frameLayout,
                    textView);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static FrameTextBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout params only. Attaching happens through addView when
        // attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.frame_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
