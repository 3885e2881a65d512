/*
 * Wraps the dialog_unlock layout, a NestedScrollView root holding an account text, an error text
 * and a password EditText. The inflate overloads inflate without attaching and call bind. bind
 * looks up the three children by id and also exposes the root itself as layout. Any missing child
 * ends bind with a NullPointerException naming that child's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class UnlockDialogBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final TextView account;

    @NonNull
    public final NestedScrollView layout;

    @NonNull
    public final TextView unlockError;

    @NonNull
    public final EditText unlockPwd;

    /**
     * Parameters unlockErrorTxt and unlockPwdEdit follow the ids unlock_error_txt and
     * unlock_pwd_edit, while the fields drop those suffixes.
     */
    private UnlockDialogBinding(@NonNull NestedScrollView rootView, @NonNull TextView account,
            @NonNull NestedScrollView layout, @NonNull TextView unlockErrorTxt,
            @NonNull EditText unlockPwdEdit) {
        this.rootView = rootView;
        this.account = account;
        this.layout = layout;
        this.unlockError = unlockErrorTxt;
        this.unlockPwd = unlockPwdEdit;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static UnlockDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UnlockDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_unlock, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UnlockDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Each lookup stores its id first, so a break leaves id at the missing view. If account is
        // absent, id is R.id.account and nothing else is searched.
        missingId: {
            id = R.id.account;
            TextView account = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (account == null) {
                break missingId;
            }

            // layout is the root itself, so no lookup or id update is needed. Because the cast
            // happens here, a root of another type throws ClassCastException before
            // unlock_error_txt and unlock_pwd_edit are checked.
            NestedScrollView layout = (NestedScrollView) rootView;

            id = R.id.unlock_error_txt;
            TextView unlockError = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (unlockError == null) {
                break missingId;
            }

            id = R.id.unlock_pwd_edit;
            EditText unlockPwd = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (unlockPwd == null) {
                break missingId;
            }

            return new UnlockDialogBinding((NestedScrollView) rootView, account, layout, unlockError,
                unlockPwd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
