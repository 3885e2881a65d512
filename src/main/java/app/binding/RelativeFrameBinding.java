/*
 * Gives typed access to the relative_frame layout, a RelativeLayout root holding one FrameLayout.
 * inflate and inflateWithParent inflate the layout and pass its root to bind. bind resolves the
 * frame once and throws immediately if it is absent.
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

public final class RelativeFrameBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final FrameLayout frameLayout;

    private RelativeFrameBinding(
            @NonNull RelativeLayout root,
            @NonNull FrameLayout frameLayout) {
        this.root = root;
        this.frameLayout = frameLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static RelativeFrameBinding bind(@NonNull View view) {
        int id;
        // The single required child is content_frame. When the lookup returns null, the message
        // carries that id's resource name.
        id = R.id.content_frame;
        FrameLayout frameLayout = ViewBindings.findChildViewById(view, id);
        if (frameLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(id)));
        }

        // A root that is not a RelativeLayout throws ClassCastException here, but only after the
        // frame was found.
        return new RelativeFrameBinding((RelativeLayout) view, frameLayout);
    }

    @NonNull
    public static RelativeFrameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static RelativeFrameBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout params during inflation, and addView attaches the root only on
        // request, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.relative_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
