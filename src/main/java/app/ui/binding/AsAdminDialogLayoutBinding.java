/*
 * Wraps a view tree inflated from the as_admin_dialog_layout resource and exposes its
 * ConstraintLayout root, one RadioGroup and three RadioButtons as final fields. Both inflate
 * overloads end in bind. bind looks up each child by ID and then either builds the instance or
 * throws an exception naming the missing view, so a caller never gets a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AsAdminDialogLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RadioGroup admin;

    @NonNull
    public final RadioButton directly;

    @NonNull
    public final RadioButton localInput;

    @NonNull
    public final RadioButton remoteInput;

    private AsAdminDialogLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull RadioGroup admin, @NonNull RadioButton directly,
            @NonNull RadioButton localInput, @NonNull RadioButton remoteInput) {
        this.rootView = rootView;
        this.admin = admin;
        this.directly = directly;
        this.localInput = localInput;
        this.remoteInput = remoteInput;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AsAdminDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root detached, with no layout parameters taken from a parent container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AsAdminDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lets the inflater build layout parameters for the root, and the inflater
        // does not attach it. The addView call below attaches it, and it throws
        // NullPointerException if attachToParent is true while parent is null.
        View root = inflater.inflate(R.layout.as_admin_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AsAdminDialogLayoutBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its ID for the error below.
        int id;
        missingId:
        {
            // The lookups run in this fixed order and id is reassigned before each one. So if
            // admin exists but directly does not, the error names directly.
            id = R.id.admin;
            RadioGroup admin = ViewBindings.findChildViewById(rootView, id);
            if (admin == null) {
                break missingId;
            }

            id = R.id.directly;
            RadioButton directly = ViewBindings.findChildViewById(rootView, id);
            if (directly == null) {
                break missingId;
            }

            id = R.id.local_input;
            RadioButton localInput = ViewBindings.findChildViewById(rootView, id);
            if (localInput == null) {
                break missingId;
            }

            id = R.id.remote_input;
            RadioButton remoteInput = ViewBindings.findChildViewById(rootView, id);
            if (remoteInput == null) {
                break missingId;
            }

            // Throws ClassCastException if the given root is not a ConstraintLayout.
            return new AsAdminDialogLayoutBinding((ConstraintLayout) rootView, admin, directly,
                    localInput, remoteInput);
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
