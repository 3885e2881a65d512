/*
 * Binds one account row of the switch-account dialog, giving typed access to a selection image and
 * four text views. inflate creates the row and passes its root to bind, which checks every
 * required child in order and throws, naming the first one missing. A list of such rows would
 * create one binding per row view and set its fields from account data.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class SwitchAccountDialogItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The only ImageView in this row; the other four children are TextViews.
     */
    @NonNull
    public final ImageView choose;

    @NonNull
    public final TextView email;

    @NonNull
    public final TextView gateway;

    /**
     * A TextView rather than an image view, so whatever is shown in it is set as text.
     */
    @NonNull
    public final TextView icon;

    @NonNull
    public final TextView name;

    private SwitchAccountDialogItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView choose, @NonNull TextView email, @NonNull TextView gateway,
            @NonNull TextView icon, @NonNull TextView name) {
        this.rootView = rootView;
        this.choose = choose;
        this.email = email;
        this.gateway = gateway;
        this.icon = icon;
        this.name = name;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchAccountDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SwitchAccountDialogItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; attachment is left to addView so the row
        // root, not the parent, reaches bind.
        View root = inflater.inflate(R.layout.switch_account_dialog_item_layout, parent, false);
        // When true, parent must not be null, since addView is called on it without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwitchAccountDialogItemBinding bind(@NonNull View rootView) {
        // Holds the ID of the current lookup so the exception below can name the one that failed.
        int id;
        missingId: {
            // Lookups run in a fixed order, choose through name, and the first null ends the
            // search, so only one missing view is reported even if several are absent.
            id = R.id.choose;
            ImageView choose = ViewBindings.findChildViewById(rootView, id);
            if (choose == null) {
                break missingId;
            }

            id = R.id.email;
            TextView email = ViewBindings.findChildViewById(rootView, id);
            if (email == null) {
                break missingId;
            }

            id = R.id.gateway;
            TextView gateway = ViewBindings.findChildViewById(rootView, id);
            if (gateway == null) {
                break missingId;
            }

            // Assigning the found view to a TextView variable casts it, so a view of another type
            // with this ID throws ClassCastException here.
            id = R.id.icon;
            TextView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // email, gateway, icon and name are all TextViews, so their argument order must match
            // the constructor exactly; a swap would still compile but bind the wrong views.
            return new SwitchAccountDialogItemBinding((ConstraintLayout) rootView, choose, email,
                    gateway, icon, name);
        }
        // Example: if choose and email exist but gateway does not, id stays R.id.gateway and the
        // message reports that view's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
