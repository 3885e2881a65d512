/*
 * Gives typed access to the views of a ConstraintLayout screen: an email input wrapper, a button,
 * a nested ConstraintLayout, a logo image, two texts and a progress bar. inflate creates the tree
 * from its layout and passes it to bind. bind finds each of the seven children by id in a fixed
 * order and either builds the binding or throws, naming the first id it could not find. Some
 * fields are renamed from their ids, such as forgot_btn to forgotButton and portal_forgot_title to
 * forgotTitle.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.galsario.remote.pcp.v2.R;

public final class PortalForgotPwdBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Only the wrapper is bound; the text field inside it has no field here and must be reached
     * through this layout, for example with getEditText().
     */
    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final Button forgotButton;

    /**
     * A second ConstraintLayout below the root. bind's search is recursive, so views nested inside
     * this one are still found by id.
     */
    @NonNull
    public final ConstraintLayout innerConstraint;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final TextView forgotContent;

    @NonNull
    public final TextView forgotTitle;

    /**
     * Found under the id progress, the same R.id constant that ItemWithLoadingBinding resolves to
     * a FrameLayout; each layout decides which view type sits behind it.
     */
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Arguments follow the lookup order in bind; the two TextView arguments share a type, so
     * swapping them would compile but exchange title and content.
     */
    private PortalForgotPwdBinding(@NonNull final ConstraintLayout rootView,
            @NonNull final TextInputLayout emailLayout, @NonNull final Button forgotBtn,
            @NonNull final ConstraintLayout innerConstraint,
            @NonNull final ImageView logoImage, @NonNull final TextView portalForgotContent,
            @NonNull final TextView portalForgotTitle,
            @NonNull final ProgressBar progress) {
        this.rootView = rootView;
        this.emailLayout = emailLayout;
        this.forgotButton = forgotBtn;
        this.innerConstraint = innerConstraint;
        this.logoImage = logoImage;
        this.forgotContent = portalForgotContent;
        this.forgotTitle = portalForgotTitle;
        this.progressBar = progress;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PortalForgotPwdBinding inflate(
            @NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PortalForgotPwdBinding inflate(
            @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        // parent, if present, serves only to build layout params; the root is attached by the next
        // step, not by the inflater.
        final View root = inflater.inflate(R.layout.fragment_portal_forgot_pwd, parent,
                false);
        // Reaching addView with a null parent throws, so true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PortalForgotPwdBinding bind(@NonNull final View rootView) {
        // The first view that is not found leaves the block with its id for the error message.
        int id;
        missingId: {
            id = R.id.email_layout;
            final TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = R.id.forgot_btn;
            final Button forgotBtn = ViewBindings.findChildViewById(rootView, id);
            if (forgotBtn == null) {
                break missingId;
            }

            // A ConstraintLayout is accepted here as a child; only the root must be one for the
            // cast below.
            id = R.id.inner_constraint;
            final ConstraintLayout innerConstraint = ViewBindings.findChildViewById(rootView, id);
            if (innerConstraint == null) {
                break missingId;
            }

            id = R.id.logo_image;
            final ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.portal_forgot_content;
            final TextView portalForgotContent = ViewBindings.findChildViewById(rootView, id);
            if (portalForgotContent == null) {
                break missingId;
            }

            id = R.id.portal_forgot_title;
            final TextView portalForgotTitle = ViewBindings.findChildViewById(rootView, id);
            if (portalForgotTitle == null) {
                break missingId;
            }

            // progress is the last lookup; every earlier child must be present for this one to be
            // checked at all.
            id = R.id.progress;
            final ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout, or a
            // ClassCastException is thrown.
            return new PortalForgotPwdBinding((ConstraintLayout) rootView, emailLayout, forgotBtn,
                    innerConstraint, logoImage, portalForgotContent, portalForgotTitle, progress);
        }
        // A missing email_layout produces a message ending in id/email_layout, since
        // getResourceName returns the package:type/name form.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
