/*
 * Binds the call-card action dialog layout into one object of typed view references. Its root is a
 * NestedScrollView holding delete, edit and suspend TextViews and the ll_bottom LinearLayout.
 * inflate and inflateAttached load the layout and hand the new root to bind. bind looks up each
 * required child in a fixed order and builds the instance only when all four are found; otherwise
 * it throws NullPointerException naming the first missing ID. getRoot returns the scroll view the
 * instance was bound to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CallCardActionDialogBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final TextView delete;

    @NonNull
    public final TextView edit;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final TextView suspend;

    private CallCardActionDialogBinding(@NonNull NestedScrollView rootView, @NonNull TextView delete, @NonNull TextView edit, @NonNull LinearLayout llBottom, @NonNull TextView suspend) {
        this.rootView = rootView;
        this.delete = delete;
        this.edit = edit;
        this.llBottom = llBottom;
        this.suspend = suspend;
    }

    @NonNull
    public static CallCardActionDialogBinding bind(@NonNull View rootView) {
        // Lookups run delete, edit, ll_bottom, suspend, and each else branch stores the ID whose
        // lookup failed in missingId. If both edit and suspend are absent, the lookup stops at
        // edit and the message names edit.
        int id = com.galsario.remote.pcp.v2.R.id.delete;
        View view = ViewBindings.findChildViewById(rootView, id);
        int missingId;
        if(view != null) {
            TextView delete = (TextView)view;
            id = com.galsario.remote.pcp.v2.R.id.edit;
            View editView = ViewBindings.findChildViewById(rootView, id);
            if(editView != null) {
                TextView edit = (TextView)editView;
                id = com.galsario.remote.pcp.v2.R.id.ll_bottom;
                LinearLayout llBottom = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                if(llBottom != null) {
                    id = com.galsario.remote.pcp.v2.R.id.suspend;
                    view = ViewBindings.findChildViewById(rootView, id);
                    if(view != null) {
                        TextView suspend = (TextView)view;
                        // rootView must itself be a NestedScrollView; any other root type fails
                        // this cast with ClassCastException, even after every child was found.
                        return new CallCardActionDialogBinding((NestedScrollView)rootView, delete, edit, llBottom, suspend);
                    }

                    missingId = com.galsario.remote.pcp.v2.R.id.suspend;
                } else {
                    missingId = com.galsario.remote.pcp.v2.R.id.ll_bottom;
                }
            } else {
                missingId = com.galsario.remote.pcp.v2.R.id.edit;
            }
        } else {
            missingId = com.galsario.remote.pcp.v2.R.id.delete;
        }

        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static CallCardActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static CallCardActionDialogBinding inflateAttached(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while inflating with attach false lets the inflater build the root's
        // layout params from parent without adding it. The add is then done conditionally below.
        View view = inflater.inflate(com.galsario.remote.pcp.v2.R.layout.fragment_call_card_action_dialog, parent, false);
        if(attachToParent) {
            // parent is marked Nullable but must be non-null when attachToParent is true, or this
            // call throws NullPointerException.
            parent.addView(view);
        }

        return bind(view);
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return this.rootView;
    }
}
