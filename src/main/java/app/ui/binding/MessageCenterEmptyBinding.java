/*
 * Wraps the layout_message_center_empty tree, which has no bound child views. The holder carries
 * only its ConstraintLayout root, and bind is the single step that can fail.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galsario.remote.pcp.v2.R;

public final class MessageCenterEmptyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    private MessageCenterEmptyBinding(@NonNull ConstraintLayout rootView) {
        this.root = rootView;
    }

    @NonNull
    public static MessageCenterEmptyBinding bind(@NonNull View rootView) {
        // With no children to look up there is no missing-ID path. The only guard is this explicit
        // null test, which throws before the cast can run.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast requires the inflated root to be a ConstraintLayout.
        return new MessageCenterEmptyBinding((ConstraintLayout) rootView);
    }

    @NonNull
    public static MessageCenterEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MessageCenterEmptyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Like the other inflate overloads, this never attaches during inflation. Attachment below
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_message_center_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
