/*
 * Gives the proxy dialog typed access to its two text fields. inflate builds the layout and passes
 * its root to bind, which finds both fields in order and throws if either is missing. The
 * resulting object holds the root and both fields for the life of the dialog.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class ProxyDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText nameEdit;

    @NonNull
    public final EditText pwdEdit;

    private ProxyDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText nameEdit,
            @NonNull EditText pwdEdit) {
        this.rootView = rootView;
        this.nameEdit = nameEdit;
        this.pwdEdit = pwdEdit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProxyDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProxyDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent off makes the call return the dialog's root layout, which
        // bind needs to search; the optional attach happens after.
        View root = inflater.inflate(R.layout.proxy_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProxyDialogBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so whichever lookup fails first decides the ID named
        // in the exception.
        int id;
        missingId: {
            id = R.id.name_edit;
            EditText nameEdit = ViewBindings.findChildViewById(rootView, id);
            if (nameEdit == null) {
                break missingId;
            }

            id = R.id.pwd_edit;
            EditText pwdEdit = ViewBindings.findChildViewById(rootView, id);
            if (pwdEdit == null) {
                break missingId;
            }

            // Throws ClassCastException if the root of the given view is not a LinearLayout, even
            // when both text fields were found.
            return new ProxyDialogBinding((LinearLayout) rootView, nameEdit, pwdEdit);
        }
        // Only reached through a break, when name_edit or pwd_edit is absent under the root.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
