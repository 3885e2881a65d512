/*
 * Gives typed access to the button_progress layout, whose root LinearLayout holds an action
 * button, a message text and a progress bar. Both inflate methods end in bind, and bind can also
 * wrap a view that is already inflated. Each child is resolved once, so later code reads these
 * fields instead of repeating id lookups.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonProgressBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView messageText;

    /**
     * Holds the same LinearLayout object as root, so a change through either reference affects the
     * other.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ProgressBar progressBar;

    private ButtonProgressBinding(
            @NonNull LinearLayout root,
            @NonNull Button actionButton,
            @NonNull TextView messageText,
            @NonNull LinearLayout contentLayout,
            @NonNull ProgressBar progressBar) {
        this.root = root;
        this.actionButton = actionButton;
        this.messageText = messageText;
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static ButtonProgressBinding bind(@NonNull View view) {
        int id;
        // Children are checked in the order action_button, message_text, progress_bar. The first
        // lookup that returns null leaves this labeled block with id still set to that child's id,
        // so the exception message names the missing view.
        missingId: {
            id = R.id.action_button;
            Button actionButton = ViewBindings.findChildViewById(view, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(view, id);
            if (messageText == null) {
                break missingId;
            }

            // No lookup is needed because the root itself serves as contentLayout. The cast throws
            // ClassCastException if the view passed in is not a LinearLayout.
            LinearLayout contentLayout = (LinearLayout) view;

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
            if (progressBar == null) {
                break missingId;
            }

            return new ButtonProgressBinding(
                    contentLayout,
                    actionButton,
                    messageText,
                    contentLayout,
                    progressBar);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ButtonProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static ButtonProgressBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is passed only so the root gets layout params suited to it, and attaching is done
        // separately below. When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.button_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
