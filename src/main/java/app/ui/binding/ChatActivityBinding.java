/*
 * Binds the activity_chat layout to typed fields. The inflate overloads build the view tree and
 * pass its root to bind. bind looks up the content frame and the toolbar, then wraps them with the
 * CoordinatorLayout root in one immutable holder. Lookups run in a fixed order and the first
 * absent view stops construction, so a holder is returned only when both children exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class ChatActivityBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout root;

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final Toolbar toolbar;

    private ChatActivityBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout content,
            @NonNull Toolbar toolbar) {
        this.root = rootView;
        this.content = content;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ChatActivityBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block is left by break at the first missing view. id then still holds the
        // ID that failed, and the code after the block turns it into a resource name for the
        // exception message.
        missingId: {
            id = R.id.content;
            FrameLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires the layout root to be a CoordinatorLayout. Any other root type
            // throws ClassCastException here.
            return new ChatActivityBinding((CoordinatorLayout) rootView, content, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ChatActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, but passing parent still gives the root its layout parameters.
        // Attachment is then done by hand, which needs a non-null parent whenever attachToParent
        // is true.
        View root = inflater.inflate(R.layout.activity_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }
}
