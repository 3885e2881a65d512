/*
 * Binds the remote list header layout. Its ConstraintLayout root is exposed also as headerLayout
 * and holds text counters, buttons, a select-all CheckBox and a more-actions ImageView. bind
 * resolves eight children in order and constructs the instance only when each is present. The
 * first null lookup ends the chain, and the throw reports that ID. inflate and inflateAttached
 * load the layout, optionally add it to a parent, then call bind, so the same checks run for views
 * inflated here and for views passed straight to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RemoteHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView availableNum;

    @NonNull
    public final Button coonPool;

    @NonNull
    public final ImageButton editGroup;

    @NonNull
    public final CheckBox groupSelectAll;

    @NonNull
    public final ImageView headerActionMore;

    /**
     * headerLayout and rootView are the same object, because bind passes the one root cast for
     * both.
     */
    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final TextView headerTitle;

    @NonNull
    public final ImageButton refresh;

    @NonNull
    public final TextView serverItemsAmount;

    private RemoteHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView availableNum, @NonNull Button coonPool, @NonNull ImageButton editGroup, @NonNull CheckBox groupSelectAll, @NonNull ImageView headerActionMore, @NonNull ConstraintLayout headerLayout, @NonNull TextView headerTitle, @NonNull ImageButton refresh, @NonNull TextView serverItemsAmount) {
        this.rootView = rootView;
        this.availableNum = availableNum;
        this.coonPool = coonPool;
        this.editGroup = editGroup;
        this.groupSelectAll = groupSelectAll;
        this.headerActionMore = headerActionMore;
        this.headerLayout = headerLayout;
        this.headerTitle = headerTitle;
        this.refresh = refresh;
        this.serverItemsAmount = serverItemsAmount;
    }

    @NonNull
    public static RemoteHeaderBinding bind(@NonNull View rootView) {
        // Lookup order is available_num, coon_pool, edit_group, group_select_all,
        // header_action_more, header_title, refresh, server_items_amount. id is set before each
        // lookup and not changed after a failure, so the throw names the first absent view in this
        // order.
        int id = com.galsario.remote.pcp.v2.R.id.available_num;
        TextView availableNum = (TextView)ViewBindings.findChildViewById(rootView, id);
        if(availableNum != null) {
            id = com.galsario.remote.pcp.v2.R.id.coon_pool;
            // Each cast relies on the view found under that ID having the expected class; a view
            // of another class fails with ClassCastException instead of the missing-view message.
            Button coonPool = (Button)ViewBindings.findChildViewById(rootView, id);
            if(coonPool != null) {
                id = com.galsario.remote.pcp.v2.R.id.edit_group;
                ImageButton editGroup = (ImageButton)ViewBindings.findChildViewById(rootView, id);
                if(editGroup != null) {
                    id = com.galsario.remote.pcp.v2.R.id.group_select_all;
                    CheckBox groupSelectAll = (CheckBox)ViewBindings.findChildViewById(rootView, id);
                    if(groupSelectAll != null) {
                        id = com.galsario.remote.pcp.v2.R.id.header_action_more;
                        ImageView headerActionMore = (ImageView)ViewBindings.findChildViewById(rootView, id);
                        if(headerActionMore != null) {
                            // headerLayout is the root itself and needs no lookup. This cast fails
                            // with ClassCastException if the root is not a ConstraintLayout, after
                            // the first five lookups have already succeeded.
                            ConstraintLayout headerLayout = (ConstraintLayout)rootView;
                            id = com.galsario.remote.pcp.v2.R.id.header_title;
                            TextView headerTitle = (TextView)ViewBindings.findChildViewById(rootView, id);
                            if(headerTitle != null) {
                                id = com.galsario.remote.pcp.v2.R.id.refresh;
                                ImageButton refresh = (ImageButton)ViewBindings.findChildViewById(rootView, id);
                                if(refresh != null) {
                                    id = com.galsario.remote.pcp.v2.R.id.server_items_amount;
                                    TextView serverItemsAmount = (TextView)ViewBindings.findChildViewById(rootView, id);
                                    if(serverItemsAmount != null) {
                                        // headerLayout fills both the root parameter and the
                                        // headerLayout parameter.
                                        return new RemoteHeaderBinding(headerLayout, availableNum, coonPool, editGroup, groupSelectAll, headerActionMore, headerLayout, headerTitle, refresh, serverItemsAmount);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null; getResourceName turns the numeric id into
        // its full resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static RemoteHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static RemoteHeaderBinding inflateAttached(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached so attaching is decided by the flag below; parent only
        // supplies layout params here.
        View view = inflater.inflate(com.galsario.remote.pcp.v2.R.layout.fragment_main_remote_header, parent, false);
        if(attachToParent) {
            // parent must be non-null when attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(view);
        }

        return bind(view);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
