/*
 * Wraps a view tree inflated from list_item_command_msg and exposes its FrameLayout root and a
 * single TextView, cmdMsg. Both inflate overloads end in bind, which throws a NullPointerException
 * naming cmd_msg if that view is absent. So a returned instance always holds both references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemCommandMsgBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView cmdMsg;

    private ListItemCommandMsgBinding(@NonNull FrameLayout rootView, @NonNull TextView cmdMsg) {
        this.rootView = rootView;
        this.cmdMsg = cmdMsg;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemCommandMsgBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, which leaves the root detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemCommandMsgBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies only layout parameters. Attaching happens below, and addView throws
        // NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.list_item_command_msg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemCommandMsgBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its ID for the error below.
        int id;
        missingId:
        {
            id = R.id.cmd_msg;
            TextView cmdMsg = ViewBindings.findChildViewById(rootView, id);
            if (cmdMsg == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a FrameLayout.
            return new ListItemCommandMsgBinding((FrameLayout) rootView, cmdMsg);
        }
        // There is only one lookup, so id here is always cmd_msg.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
