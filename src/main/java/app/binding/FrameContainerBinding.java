/*
 * Binds the frame_container layout, a RelativeLayout root holding one FrameLayout, and exposes
 * that frame as contentFrame. Both inflate overloads end in bind. bind throws a
 * NullPointerException naming content_frame when the frame is absent.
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

public final class FrameContainerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final FrameLayout contentFrame;

    private FrameContainerBinding(@NonNull RelativeLayout root,
            @NonNull FrameLayout contentFrame) {
        this.root = root;
        this.contentFrame = contentFrame;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent here only shapes the layout params, since the inflater never attaches.
        // attachToParent true adds the view afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.frame_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameContainerBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the missing view.
        int id;
        // With a single required view the block has one exit, so id is always R.id.content_frame
        // when the error path below runs.
        missingId: {
            id = R.id.content_frame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            // Unlike the LinearLayout-rooted bindings, this one casts the root to RelativeLayout,
            // so a LinearLayout root throws ClassCastException here after contentFrame was already
            // found.
            return new FrameContainerBinding((RelativeLayout) rootView, contentFrame);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
