/*
 * Wraps the fragment_portal_signup layout, a ConstraintLayout root holding email, password and
 * password-confirmation inputs with their TextInputLayout wrappers, rule text lines, a terms check
 * box, a signup button, a login link, a logo and an inner ConstraintLayout. The inflate overloads
 * inflate the layout detached, optionally add it to the parent, and pass it to bind. bind is also
 * the entry point for a tree inflated elsewhere. It resolves fourteen children by id in a fixed
 * order and builds the binding only when every one is present, so each public field is non-null
 * for the life of the object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galsario.remote.pcp.v2.R;

public final class PortalSignupBinding implements ViewBinding {
    /**
     * Kept private and returned through getRoot, whose ConstraintLayout return type narrows the
     * View the interface declares.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextInputEditText emailEdit;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final ConstraintLayout innerConstraint;

    @NonNull
    public final TextView loginLink;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final TextInputEditText pwdConfirmEdit;

    @NonNull
    public final TextInputLayout pwdConfirmLayout;

    @NonNull
    public final TextInputEditText pwdEdit;

    @NonNull
    public final TextInputLayout pwdLayout;

    @NonNull
    public final TextView signRule1;

    @NonNull
    public final TextView signRule2;

    @NonNull
    public final TextView signRuleTitle;

    @NonNull
    public final Button signupBtn;

    @NonNull
    public final CheckBox signupTermsCb;

    /**
     * Private so that instances come only from bind, which has already checked every view for
     * null; arguments are stored in the same order as the fields.
     */
    private PortalSignupBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextInputEditText emailEdit, @NonNull TextInputLayout emailLayout,
            @NonNull ConstraintLayout innerConstraint, @NonNull TextView loginLink,
            @NonNull ImageView logoImage, @NonNull TextInputEditText pwdConfirmEdit,
            @NonNull TextInputLayout pwdConfirmLayout, @NonNull TextInputEditText pwdEdit,
            @NonNull TextInputLayout pwdLayout, @NonNull TextView signRule1,
            @NonNull TextView signRule2, @NonNull TextView signRuleTitle, @NonNull Button signupBtn,
            @NonNull CheckBox signupTermsCb) {
        this.rootView = rootView;
        this.emailEdit = emailEdit;
        this.emailLayout = emailLayout;
        this.innerConstraint = innerConstraint;
        this.loginLink = loginLink;
        this.logoImage = logoImage;
        this.pwdConfirmEdit = pwdConfirmEdit;
        this.pwdConfirmLayout = pwdConfirmLayout;
        this.pwdEdit = pwdEdit;
        this.pwdLayout = pwdLayout;
        this.signRule1 = signRule1;
        this.signRule2 = signRule2;
        this.signRuleTitle = signRuleTitle;
        this.signupBtn = signupBtn;
        this.signupTermsCb = signupTermsCb;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PortalSignupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PortalSignupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false even when attachToParent is true, so the parent only
        // supplies layout params here. A true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_portal_signup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PortalSignupBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Each step writes the id it is about to look up into id before the lookup, so when any
        // lookup returns null and breaks out of this block, id names exactly that view. Only the
        // first missing view is reported, because the checks after it never run. For example, if
        // logo_image is absent, the lookups end at the fifth one, id holds R.id.logo_image, and
        // the message ends with its resource name.
        missingId: {
            id = R.id.email_edit;
            // findChildViewById searches the children of rootView, not rootView itself. A view
            // with this id but another class makes the cast throw ClassCastException instead of
            // the missing-view error.
            TextInputEditText emailEdit = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (emailEdit == null) {
                break missingId;
            }

            id = R.id.email_layout;
            TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = R.id.inner_constraint;
            ConstraintLayout innerConstraint = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (innerConstraint == null) {
                break missingId;
            }

            id = R.id.login_link;
            TextView loginLink = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (loginLink == null) {
                break missingId;
            }

            id = R.id.logo_image;
            ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.pwd_confirm_edit;
            TextInputEditText pwdConfirmEdit = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (pwdConfirmEdit == null) {
                break missingId;
            }

            id = R.id.pwd_confirm_layout;
            TextInputLayout pwdConfirmLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (pwdConfirmLayout == null) {
                break missingId;
            }

            id = R.id.pwd_edit;
            TextInputEditText pwdEdit = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (pwdEdit == null) {
                break missingId;
            }

            id = R.id.pwd_layout;
            TextInputLayout pwdLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (pwdLayout == null) {
                break missingId;
            }

            id = R.id.sign_rule1;
            TextView signRule1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (signRule1 == null) {
                break missingId;
            }

            id = R.id.sign_rule2;
            TextView signRule2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (signRule2 == null) {
                break missingId;
            }

            id = R.id.sign_rule_title;
            TextView signRuleTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (signRuleTitle == null) {
                break missingId;
            }

            id = R.id.signup_btn;
            Button signupBtn = (Button) ViewBindings.findChildViewById(rootView, id);
            if (signupBtn == null) {
                break missingId;
            }

            id = R.id.signup_terms_cb;
            CheckBox signupTermsCb = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (signupTermsCb == null) {
                break missingId;
            }

            // The root is cast without a check, so a root that is not a ConstraintLayout throws
            // ClassCastException here, after all fourteen lookups have passed.
            return new PortalSignupBinding((ConstraintLayout) rootView, emailEdit, emailLayout,
                innerConstraint, loginLink, logoImage, pwdConfirmEdit, pwdConfirmLayout, pwdEdit,
                pwdLayout, signRule1, signRule2, signRuleTitle, signupBtn, signupTermsCb);
        }
        // getResourceName turns the numeric id into its package:type/entry name, and throws
        // Resources.NotFoundException if the id has no name in these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
