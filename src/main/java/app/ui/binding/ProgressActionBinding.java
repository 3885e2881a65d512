/*
 * Binds a small progress layout whose LinearLayout root also serves as the panel field, plus one
 * ProgressBar child. bind throws NullPointerException naming the progress ID when that child is
 * absent. inflate and inflateAttached load the layout and delegate to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProgressActionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Refers to the same object as rootView, since bind passes the root for both parameters.
     */
    @NonNull
    public final LinearLayout panel;

    @NonNull
    public final ProgressBar progress;

    private ProgressActionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout panel, @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.panel = panel;
        this.progress = progress;
    }

    @NonNull
    public static ProgressActionBinding bind(@NonNull View rootView) {
        // The root is cast, not searched for, so a root that is not a LinearLayout throws
        // ClassCastException before the progress lookup runs.
        LinearLayout panel = (LinearLayout)rootView;
        ProgressBar progress = (ProgressBar)ViewBindings.findChildViewById(rootView, com.galsario.remote.pcp.v2.R.id.progress);
        if(progress == null) {
            String resourceName = rootView.getResources().getResourceName(com.galsario.remote.pcp.v2.R.id.progress);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        } else {
            return new ProgressActionBinding(panel, panel, progress);
        }
    }

    @NonNull
    public static ProgressActionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static ProgressActionBinding inflateAttached(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(com.galsario.remote.pcp.v2.R.layout.serverlist_action_progress, parent, false);
        // parent must be non-null when attachToParent is true; the inflate call above never
        // attaches on its own.
        if(attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
