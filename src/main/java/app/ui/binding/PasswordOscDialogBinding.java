/*
 * Maps a dialog layout rooted in a ScrollView onto seventeen typed child views. It has text inputs
 * for remote IP, domain, user and password, each paired with its TextInputLayout wrapper, plus two
 * CheckedTextView toggles, two buttons, and text and image views. inflate builds the tree and
 * calls bind, which resolves the children one id at a time, in alphabetical order of id name, and
 * throws on the first that is absent. Several fields carry names unlike their ids, so the
 * constructor is where id names become field names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galsario.remote.pcp.v2.R;

public final class PasswordOscDialogBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageButton cancelButton;

    /**
     * Looked up by the id desc.
     */
    @NonNull
    public final TextView description;

    @NonNull
    public final CheckedTextView domainSwitch;

    @NonNull
    public final TextInputEditText domainText;

    /**
     * Looked up by the id domain_view; it wraps the domainText input.
     */
    @NonNull
    public final TextInputLayout domainLayout;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final TextView name;

    /**
     * Looked up by the id pannel_content, spelled as it stands in the layout.
     */
    @NonNull
    public final LinearLayout panelContent;

    @NonNull
    public final TextInputEditText passwordText;

    /**
     * Looked up by the id pwd_text_layout; it wraps passwordText.
     */
    @NonNull
    public final TextInputLayout passwordLayout;

    /**
     * Looked up by the id remote_ip.
     */
    @NonNull
    public final TextInputEditText remoteIpText;

    @NonNull
    public final TextInputLayout remoteIpLayout;

    @NonNull
    public final CheckedTextView saveSwitch;

    @NonNull
    public final TextInputEditText userText;

    /**
     * Looked up by the id user_text_layout; it wraps userText.
     */
    @NonNull
    public final TextInputLayout userLayout;

    /**
     * Looked up by the id warning_msg.
     */
    @NonNull
    public final TextView warningMessage;

    /**
     * Arguments arrive in bind's lookup order, and many share a type: four TextInputEditText, four
     * TextInputLayout and two CheckedTextView. Swapping two of the same type would still compile
     * but wire the wrong view to a field.
     */
    private PasswordOscDialogBinding(@NonNull final ScrollView rootView,
            @NonNull final ImageButton cancel, @NonNull final TextView desc,
            @NonNull final CheckedTextView domainSwitch, @NonNull final TextInputEditText domainText,
            @NonNull final TextInputLayout domainView, @NonNull final ImageView icon,
            @NonNull final Button login, @NonNull final TextView name,
            @NonNull final LinearLayout pannelContent,
            @NonNull final TextInputEditText passwordText,
            @NonNull final TextInputLayout pwdTextLayout,
            @NonNull final TextInputEditText remoteIp,
            @NonNull final TextInputLayout remoteIpLayout,
            @NonNull final CheckedTextView saveSwitch, @NonNull final TextInputEditText userText,
            @NonNull final TextInputLayout userTextLayout, @NonNull final TextView warningMsg) {
        this.rootView = rootView;
        this.cancelButton = cancel;
        this.description = desc;
        this.domainSwitch = domainSwitch;
        this.domainText = domainText;
        this.domainLayout = domainView;
        this.icon = icon;
        this.loginButton = login;
        this.name = name;
        this.panelContent = pannelContent;
        this.passwordText = passwordText;
        this.passwordLayout = pwdTextLayout;
        this.remoteIpText = remoteIp;
        this.remoteIpLayout = remoteIpLayout;
        this.saveSwitch = saveSwitch;
        this.userText = userText;
        this.userLayout = userTextLayout;
        this.warningMessage = warningMsg;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static PasswordOscDialogBinding inflate(
            @NonNull final LayoutInflater inflater) {
        // Inflates detached with no parent, leaving the caller to attach the ScrollView root where
        // needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PasswordOscDialogBinding inflate(
            @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        // With attach set to false the inflater only reads layout params from parent; any
        // attaching happens in the next step.
        final View root = inflater.inflate(R.layout.password_osc_dialog, parent, false);
        // parent is dereferenced only on this path, so it must be non-null when attachToParent is
        // true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PasswordOscDialogBinding bind(@NonNull final View rootView) {
        // The first view that is not found leaves the block with its id for the error message.
        int id;
        missingId: {
            // The root itself is not searched: findChildViewById looks only at the root's children
            // and their descendants, so an id set on the ScrollView would count as missing.
            id = R.id.cancel;
            final ImageButton cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.desc;
            final TextView desc = ViewBindings.findChildViewById(rootView, id);
            if (desc == null) {
                break missingId;
            }

            id = R.id.domain_switch;
            final CheckedTextView domainSwitch = ViewBindings.findChildViewById(rootView, id);
            if (domainSwitch == null) {
                break missingId;
            }

            id = R.id.domain_text;
            final TextInputEditText domainText = ViewBindings.findChildViewById(rootView, id);
            if (domainText == null) {
                break missingId;
            }

            id = R.id.domain_view;
            final TextInputLayout domainView = ViewBindings.findChildViewById(rootView, id);
            if (domainView == null) {
                break missingId;
            }

            id = R.id.icon;
            final ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.login;
            final Button login = ViewBindings.findChildViewById(rootView, id);
            if (login == null) {
                break missingId;
            }

            id = R.id.name;
            final TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.pannel_content;
            final LinearLayout pannelContent = ViewBindings.findChildViewById(rootView, id);
            if (pannelContent == null) {
                break missingId;
            }

            id = R.id.password_text;
            final TextInputEditText passwordText = ViewBindings.findChildViewById(rootView, id);
            if (passwordText == null) {
                break missingId;
            }

            id = R.id.pwd_text_layout;
            final TextInputLayout pwdTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (pwdTextLayout == null) {
                break missingId;
            }

            id = R.id.remote_ip;
            final TextInputEditText remoteIp = ViewBindings.findChildViewById(rootView, id);
            if (remoteIp == null) {
                break missingId;
            }

            id = R.id.remote_ip_layout;
            final TextInputLayout remoteIpLayout = ViewBindings.findChildViewById(rootView, id);
            if (remoteIpLayout == null) {
                break missingId;
            }

            id = R.id.save_switch;
            final CheckedTextView saveSwitch = ViewBindings.findChildViewById(rootView, id);
            if (saveSwitch == null) {
                break missingId;
            }

            id = R.id.user_text;
            final TextInputEditText userText = ViewBindings.findChildViewById(rootView, id);
            if (userText == null) {
                break missingId;
            }

            id = R.id.user_text_layout;
            final TextInputLayout userTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (userTextLayout == null) {
                break missingId;
            }

            id = R.id.warning_msg;
            final TextView warningMsg = ViewBindings.findChildViewById(rootView, id);
            if (warningMsg == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ScrollView; any other root type throws
            // ClassCastException.
            return new PasswordOscDialogBinding((ScrollView) rootView, cancel, desc, domainSwitch,
                    domainText, domainView, icon, login, name, pannelContent, passwordText,
                    pwdTextLayout, remoteIp, remoteIpLayout, saveSwitch, userText, userTextLayout,
                    warningMsg);
        }
        // If both domain_switch and save_switch are missing, the walk stops at domain_switch, the
        // third lookup, so only its full resource name appears in the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
