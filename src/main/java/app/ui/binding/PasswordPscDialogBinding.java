/*
 * Binds the password_psc_dialog layout: a LinearLayout root with an editable code field, a title
 * and a warning message. bind resolves the three children in a fixed order and throws with the
 * resource name of the first one absent. The inflate overloads create the tree and hand it to
 * bind. The holder keeps only view references and no input state, so text typed into codeEdit must
 * be read from the view itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class PasswordPscDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    /**
     * An EditText, so whatever the user types lives in this view's own text and nowhere else in
     * the binding.
     */
    @NonNull
    public final EditText codeEdit;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView warningMsg;

    private PasswordPscDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText codeEdit,
            @NonNull TextView title, @NonNull TextView warningMsg) {
        this.root = rootView;
        this.codeEdit = codeEdit;
        this.title = title;
        this.warningMsg = warningMsg;
    }

    @NonNull
    public static PasswordPscDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run code_edit, title, warning_msg, and the first missing one ends the block.
            id = R.id.code_edit;
            EditText codeEdit = ViewBindings.findChildViewById(rootView, id);
            if (codeEdit == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.warning_msg;
            TextView warningMsg = ViewBindings.findChildViewById(rootView, id);
            if (warningMsg == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout. Any other root type throws
            // ClassCastException.
            return new PasswordPscDialogBinding((LinearLayout) rootView, codeEdit, title,
                    warningMsg);
        }
        // Reached only through a break. For example, if warning_msg is absent, the code_edit and
        // title lookups have passed, id holds the warning_msg ID, and the exception message ends
        // with its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PasswordPscDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PasswordPscDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root takes layout parameters from parent but is attached only when asked. A true
        // attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.password_psc_dialog, parent, false);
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
