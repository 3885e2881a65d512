/*
 * Holds typed references to the three required child views of the fragment_biometric_layout
 * layout, plus its ConstraintLayout root. Either inflate overload builds the view tree from the
 * layout resource and passes it to bind. bind looks up every required id and either returns a
 * filled binding or throws. bind can also be called directly on a tree that was inflated
 * elsewhere. All fields are final and set once in the private constructor, so a binding never
 * changes after bind returns.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galsario.remote.pcp.v2.R;

/**
 * {@link ViewBinding} implementation for {@code layout/fragment_biometric_layout.xml}.
 */
public final class BiometricLayoutBinding implements ViewBinding {

    /**
     * Kept private and read through getRoot, which narrows the return type from View to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView account;

    @NonNull
    public final TextView loginWithPwd;

    @NonNull
    public final AppCompatTextView touchIcon;

    private BiometricLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView account,
            @NonNull TextView loginWithPwd, @NonNull AppCompatTextView touchIcon) {
        this.rootView = rootView;
        this.account = account;
        this.loginWithPwd = loginWithPwd;
        this.touchIcon = touchIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BiometricLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BiometricLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the new root itself rather
        // than the parent. Passing parent still lets the root take layout parameters that suit
        // that parent. Attaching is then done explicitly below.
        View root = inflater.inflate(R.layout.fragment_biometric_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BiometricLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so breaking out of this block leaves id
        // holding the first required view that was not found.
        missingId: {
            id = R.id.account;
            TextView account = ViewBindings.findChildViewById(rootView, id);
            if (account == null) {
                break missingId;
            }

            id = R.id.login_with_pwd;
            TextView loginWithPwd = ViewBindings.findChildViewById(rootView, id);
            if (loginWithPwd == null) {
                break missingId;
            }

            id = R.id.touch_icon;
            AppCompatTextView touchIcon = ViewBindings.findChildViewById(rootView, id);
            if (touchIcon == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, otherwise this cast throws
            // ClassCastException.
            return new BiometricLayoutBinding((ConstraintLayout) rootView, account, loginWithPwd,
                    touchIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
