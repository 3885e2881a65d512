/*
 * Wraps one inflated fragment_main_remote_schedule_header tree with a ConstraintLayout root and
 * keeps references to its buttons, check box, image views and text views. The inflate methods
 * inflate that layout and pass it to bind, and bind also accepts a tree inflated elsewhere. bind
 * finds the children in a fixed order and throws at the first one missing. The headerLayout field
 * is not found by id but is the root itself, so headerLayout and getRoot return the same object.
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

import com.galsario.remote.pcp.v2.R;

public final class RemoteScheduleHeaderBinding implements ViewBinding {

    /**
     * The root of the layout.
     */
    @NonNull
    private final ConstraintLayout root;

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
     * The same object as root, set from the cast root view in bind rather than from a child
     * lookup. Changes made through either reference affect the same layout.
     */
    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final TextView headerTitle;

    @NonNull
    public final ImageButton refresh;

    @NonNull
    public final TextView serverItemsAmount;

    @NonNull
    public final TextView subTitle;

    private RemoteScheduleHeaderBinding(@NonNull ConstraintLayout root,
            @NonNull TextView availableNum,
            @NonNull Button coonPool,
            @NonNull ImageButton editGroup,
            @NonNull CheckBox groupSelectAll,
            @NonNull ImageView headerActionMore,
            @NonNull ConstraintLayout headerLayout,
            @NonNull TextView headerTitle,
            @NonNull ImageButton refresh,
            @NonNull TextView serverItemsAmount,
            @NonNull TextView subTitle) {
        this.root = root;
        this.availableNum = availableNum;
        this.coonPool = coonPool;
        this.editGroup = editGroup;
        this.groupSelectAll = groupSelectAll;
        this.headerActionMore = headerActionMore;
        this.headerLayout = headerLayout;
        this.headerTitle = headerTitle;
        this.refresh = refresh;
        this.serverItemsAmount = serverItemsAmount;
        this.subTitle = subTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static RemoteScheduleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the caller decides later where the root
        // goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RemoteScheduleHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and added to the parent by hand only when attachToParent
        // is true. Doing that with a null parent throws at addView.
        View root = inflater.inflate(R.layout.fragment_main_remote_schedule_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RemoteScheduleHeaderBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // Each failed lookup leaves id at that view's id and breaks out. For example, a
            // missing edit_group stops the search there, and group_select_all and the later views
            // are never looked up.
            id = R.id.available_num;
            TextView availableNum = ViewBindings.findChildViewById(rootView, id);
            if (availableNum == null) {
                break missingId;
            }

            id = R.id.coon_pool;
            Button coonPool = ViewBindings.findChildViewById(rootView, id);
            if (coonPool == null) {
                break missingId;
            }

            id = R.id.edit_group;
            ImageButton editGroup = ViewBindings.findChildViewById(rootView, id);
            if (editGroup == null) {
                break missingId;
            }

            id = R.id.group_select_all;
            CheckBox groupSelectAll = ViewBindings.findChildViewById(rootView, id);
            if (groupSelectAll == null) {
                break missingId;
            }

            id = R.id.header_action_more;
            ImageView headerActionMore = ViewBindings.findChildViewById(rootView, id);
            if (headerActionMore == null) {
                break missingId;
            }

            // findChildViewById searches only below rootView, so a view that is the root itself
            // would not be found that way. The root is cast and used directly instead, and no
            // missing-view check is needed for it.
            ConstraintLayout headerLayout = (ConstraintLayout) rootView;

            id = R.id.header_title;
            TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
            if (headerTitle == null) {
                break missingId;
            }

            id = R.id.refresh;
            ImageButton refresh = ViewBindings.findChildViewById(rootView, id);
            if (refresh == null) {
                break missingId;
            }

            id = R.id.server_items_amount;
            TextView serverItemsAmount = ViewBindings.findChildViewById(rootView, id);
            if (serverItemsAmount == null) {
                break missingId;
            }

            id = R.id.sub_title;
            TextView subTitle = ViewBindings.findChildViewById(rootView, id);
            if (subTitle == null) {
                break missingId;
            }

            // rootView is passed twice, once as root and once as headerLayout, so both fields hold
            // the same instance.
            return new RemoteScheduleHeaderBinding((ConstraintLayout) rootView, availableNum,
                    coonPool, editGroup, groupSelectAll, headerActionMore, headerLayout,
                    headerTitle, refresh, serverItemsAmount, subTitle);
        }
        // Only breaks from the labelled block reach this point. id names the first missing view in
        // lookup order and is turned into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
