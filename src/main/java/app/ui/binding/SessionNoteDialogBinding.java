/*
 * Wraps one inflated session_note_dialog tree with a NestedScrollView root and keeps references to
 * its two buttons, two text inputs and three labels. Both inflate methods inflate the layout and
 * hand it to bind, which callers may also use on a tree inflated elsewhere. bind finds the seven
 * children in a fixed order and builds the binding only when all are present, so none of its
 * fields is ever null. Otherwise it throws, naming the first missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class SessionNoteDialogBinding implements ViewBinding {

    /**
     * The root of the layout.
     */
    @NonNull
    private final NestedScrollView root;

    @NonNull
    public final Button btClose;

    @NonNull
    public final Button btUpdate;

    /**
     * An EditText rather than a TextView, so its editable text can be read and changed through
     * this field.
     */
    @NonNull
    public final EditText etSessionNotes;

    @NonNull
    public final EditText etSubject;

    @NonNull
    public final TextView tvContentTitle;

    @NonNull
    public final TextView tvHeader;

    @NonNull
    public final TextView tvSubject;

    /**
     * Private, so each instance comes from bind after every argument has passed its null check.
     */
    private SessionNoteDialogBinding(@NonNull NestedScrollView root,
            @NonNull Button btClose,
            @NonNull Button btUpdate,
            @NonNull EditText etSessionNotes,
            @NonNull EditText etSubject,
            @NonNull TextView tvContentTitle,
            @NonNull TextView tvHeader,
            @NonNull TextView tvSubject) {
        this.root = root;
        this.btClose = btClose;
        this.btUpdate = btUpdate;
        this.etSessionNotes = etSessionNotes;
        this.etSubject = etSubject;
        this.tvContentTitle = tvContentTitle;
        this.tvHeader = tvHeader;
        this.tvSubject = tvSubject;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static SessionNoteDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form for a tree with no parent container, with no layout params from a
        // parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SessionNoteDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches on its own. The root is added afterwards only when
        // attachToParent is true, which needs a non-null parent or addView throws.
        View root = inflater.inflate(R.layout.session_note_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SessionNoteDialogBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // Lookups run in field order and stop at the first absent view. If bt_update and
            // et_subject are both missing, the exception names bt_update.
            id = R.id.bt_close;
            Button btClose = ViewBindings.findChildViewById(rootView, id);
            if (btClose == null) {
                break missingId;
            }

            id = R.id.bt_update;
            Button btUpdate = ViewBindings.findChildViewById(rootView, id);
            if (btUpdate == null) {
                break missingId;
            }

            id = R.id.et_session_notes;
            EditText etSessionNotes = ViewBindings.findChildViewById(rootView, id);
            if (etSessionNotes == null) {
                break missingId;
            }

            id = R.id.et_subject;
            EditText etSubject = ViewBindings.findChildViewById(rootView, id);
            if (etSubject == null) {
                break missingId;
            }

            id = R.id.tv_content_title;
            TextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvContentTitle == null) {
                break missingId;
            }

            id = R.id.tv_header;
            TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvHeader == null) {
                break missingId;
            }

            id = R.id.tv_subject;
            TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
            if (tvSubject == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root of the given tree is not a
            // NestedScrollView, even when every child was found.
            return new SessionNoteDialogBinding((NestedScrollView) rootView, btClose, btUpdate,
                    etSessionNotes, etSubject, tvContentTitle, tvHeader, tvSubject);
        }
        // id still holds the id of the view whose lookup returned null. getResourceName gives its
        // full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
