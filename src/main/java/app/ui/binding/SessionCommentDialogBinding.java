/*
 * Binds a comment dialog with a LinearLayout root to its title text, comment input, save button
 * and close button. inflate creates the view tree and calls bind, which resolves the four children
 * by id in a fixed order and throws, naming the first one absent. The short id prefixes bt_, et_,
 * ib_ and tv_ become descriptive field names in the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class SessionCommentDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button saveButton;

    /**
     * A plain EditText found under et_comment; its text is read by callers, and nothing here
     * checks or limits it.
     */
    @NonNull
    public final EditText commentInput;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final TextView titleView;

    /**
     * Arguments follow bind's lookup order: save button, comment input, close button, title.
     */
    private SessionCommentDialogBinding(@NonNull final LinearLayout rootView,
            @NonNull final Button btSave, @NonNull final EditText etComment,
            @NonNull final ImageButton ibClose, @NonNull final TextView tvTitle) {
        this.rootView = rootView;
        this.saveButton = btSave;
        this.commentInput = etComment;
        this.closeButton = ibClose;
        this.titleView = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SessionCommentDialogBinding inflate(
            @NonNull final LayoutInflater inflater) {
        // No container is given, so the LinearLayout root gets no layout params until it is
        // attached elsewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SessionCommentDialogBinding inflate(
            @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        // Inflating against parent without attaching still builds layout params from it, so the
        // root keeps its sizing once added.
        final View root = inflater.inflate(R.layout.dialog_session_comment, parent, false);
        // parent is dereferenced only when this is true, so a true flag needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SessionCommentDialogBinding bind(@NonNull final View rootView) {
        // The first view that is not found leaves the block with its id for the error message.
        int id;
        missingId: {
            // Lookup order is bt_save, et_comment, ib_close, tv_title; a layout lacking both
            // bt_save and tv_title reports only bt_save.
            id = R.id.bt_save;
            final Button btSave = ViewBindings.findChildViewById(rootView, id);
            if (btSave == null) {
                break missingId;
            }

            id = R.id.et_comment;
            final EditText etComment = ViewBindings.findChildViewById(rootView, id);
            if (etComment == null) {
                break missingId;
            }

            id = R.id.ib_close;
            final ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
            if (ibClose == null) {
                break missingId;
            }

            id = R.id.tv_title;
            final TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new SessionCommentDialogBinding((LinearLayout) rootView, btSave,
                    etComment, ibClose, tvTitle);
        }
        // id still holds the failing lookup's id, so a missing ib_close gives a message ending in
        // id/ib_close.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
