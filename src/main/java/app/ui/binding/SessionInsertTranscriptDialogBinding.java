/*
 * Binds the dialog_session_insert_transcript_layout tree: a LinearLayout root holding a send
 * button, a comment field, a close button and a title. bind looks up the four children in
 * alphabetical ID order and throws with the resource name of the first one absent. The inflate
 * overloads create the tree and pass it to bind. The public field names do not match the layout
 * IDs, which matters when tracing a view between code and layout.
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

public final class SessionInsertTranscriptDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    /**
     * The field names differ from the IDs behind them: sendButton is bt_send, commentEdit is
     * et_comment, closeButton is ib_close and title is tv_title.
     */
    @NonNull
    public final Button sendButton;

    @NonNull
    public final EditText commentEdit;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final TextView title;

    /**
     * The parameters keep the ID-style names (btSend and so on) and are mapped to the differently
     * named fields. The argument order must match the field assignments below.
     */
    private SessionInsertTranscriptDialogBinding(@NonNull LinearLayout rootView,
            @NonNull Button btSend, @NonNull EditText etComment, @NonNull ImageButton ibClose,
            @NonNull TextView tvTitle) {
        this.root = rootView;
        this.sendButton = btSend;
        this.commentEdit = etComment;
        this.closeButton = ibClose;
        this.title = tvTitle;
    }

    @NonNull
    public static SessionInsertTranscriptDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run bt_send, et_comment, ib_close, tv_title. The first one missing ends the
            // block with its ID left in id.
            id = R.id.bt_send;
            Button btSend = ViewBindings.findChildViewById(rootView, id);
            if (btSend == null) {
                break missingId;
            }

            id = R.id.et_comment;
            EditText etComment = ViewBindings.findChildViewById(rootView, id);
            if (etComment == null) {
                break missingId;
            }

            id = R.id.ib_close;
            ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
            if (ibClose == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout. The arguments are passed in
            // the same order as the constructor parameters.
            return new SessionInsertTranscriptDialogBinding((LinearLayout) rootView, btSend,
                    etComment, ibClose, tvTitle);
        }
        // Reached only through a break. For example, if ib_close is absent, bt_send and et_comment
        // have been found, and the message names ib_close even when tv_title is missing too.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SessionInsertTranscriptDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SessionInsertTranscriptDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root takes layout parameters from parent but is attached only when the flag is set.
        // A true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.dialog_session_insert_transcript_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
