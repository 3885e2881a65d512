/*
 * Gives typed access to the views of the fragment_support_session_action_dialog layout: twelve
 * text views, one image view and three layout groups found below a NestedScrollView root. inflate
 * builds the tree and passes its root to bind, which looks up each required view by id in a fixed
 * order and stops at the first one absent, throwing with that id's resource name. Only a fully
 * resolved set reaches the private constructor, so once an instance exists all its public fields
 * hold views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;

import com.galsario.remote.pcp.v2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentSupportSessionActionDialogBinding implements ViewBinding {
    /**
     * The NestedScrollView handed to bind and returned by getRoot; it is not one of the looked-up
     * children.
     */
    @NonNull
    private final NestedScrollView root;

    @NonNull
    public final TextView assignTechnician;

    @NonNull
    public final TextView close;

    @NonNull
    public final TextView copyLink;

    @NonNull
    public final TextView delete;

    @NonNull
    public final TextView detailInfo;

    @NonNull
    public final TextView inviteTechnician;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final LinearLayout centerLayout;

    /**
     * Declared as the androidx LinearLayoutCompat, unlike the other two layouts, which are
     * platform LinearLayout; the cast in bind must match the class the layout actually inflates.
     */
    @NonNull
    public final LinearLayoutCompat topLayout;

    @NonNull
    public final TextView release;

    @NonNull
    public final TextView showPinCode;

    @NonNull
    public final TextView startRemote;

    @NonNull
    public final TextView take;

    @NonNull
    public final TextView transcript;

    /**
     * The only ImageView looked up; bind casts whatever view carries transcript_point and throws
     * ClassCastException if it is another type.
     */
    @NonNull
    public final ImageView transcriptPoint;

    @NonNull
    public final TextView transfer;

    /**
     * Private, so instances come only from bind after all sixteen lookups succeeded; arguments
     * follow the field order.
     */
    private FragmentSupportSessionActionDialogBinding(@NonNull NestedScrollView rootView,
            @NonNull TextView assignTechnician, @NonNull TextView close,
            @NonNull TextView copyLink, @NonNull TextView delete, @NonNull TextView detailInfo,
            @NonNull TextView inviteTechnician, @NonNull LinearLayout bottomLayout,
            @NonNull LinearLayout centerLayout, @NonNull LinearLayoutCompat topLayout,
            @NonNull TextView release, @NonNull TextView showPinCode,
            @NonNull TextView startRemote, @NonNull TextView take, @NonNull TextView transcript,
            @NonNull ImageView transcriptPoint, @NonNull TextView transfer) {
        this.root = rootView;
        this.assignTechnician = assignTechnician;
        this.close = close;
        this.copyLink = copyLink;
        this.delete = delete;
        this.detailInfo = detailInfo;
        this.inviteTechnician = inviteTechnician;
        this.bottomLayout = bottomLayout;
        this.centerLayout = centerLayout;
        this.topLayout = topLayout;
        this.release = release;
        this.showPinCode = showPinCode;
        this.startRemote = startRemote;
        this.take = take;
        this.transcript = transcript;
        this.transcriptPoint = transcriptPoint;
        this.transfer = transfer;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static FragmentSupportSessionActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the layout's root element are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSupportSessionActionDialogBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so the returned view is the layout root and not parent; parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_support_session_action_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSupportSessionActionDialogBinding bind(@NonNull View rootView) {
        // Leaving the block early reports the id of the first missing view.
        int id;
        missingId: {
            // The order of these lookups decides which id is reported: if both close and transfer
            // are absent, only close is named, because the break happens at its check before
            // transfer is searched.
            id = R.id.assign_technician;
            // findChildViewById searches the descendants of rootView and returns null when none
            // has the id; the cast fails only when a view exists but has another type.
            TextView assignTechnician = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (assignTechnician == null) {
                break missingId;
            }

            id = R.id.close;
            TextView close = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.copy_link;
            TextView copyLink = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (copyLink == null) {
                break missingId;
            }

            id = R.id.delete;
            TextView delete = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (delete == null) {
                break missingId;
            }

            id = R.id.detail_info;
            TextView detailInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (detailInfo == null) {
                break missingId;
            }

            id = R.id.invite_technician;
            TextView inviteTechnician = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (inviteTechnician == null) {
                break missingId;
            }

            id = R.id.ll_bottom;
            LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.ll_center;
            LinearLayout centerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (centerLayout == null) {
                break missingId;
            }

            id = R.id.ll_top;
            LinearLayoutCompat topLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            id = R.id.release;
            TextView release = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (release == null) {
                break missingId;
            }

            id = R.id.show_pin_code;
            TextView showPinCode = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (showPinCode == null) {
                break missingId;
            }

            id = R.id.start_remote;
            TextView startRemote = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (startRemote == null) {
                break missingId;
            }

            id = R.id.take;
            TextView take = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (take == null) {
                break missingId;
            }

            id = R.id.transcript;
            TextView transcript = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (transcript == null) {
                break missingId;
            }

            id = R.id.transcript_point;
            ImageView transcriptPoint = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (transcriptPoint == null) {
                break missingId;
            }

            id = R.id.transfer;
            TextView transfer = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (transfer == null) {
                break missingId;
            }

            // Reached only when every lookup returned a view; the root cast throws
            // ClassCastException if rootView is not a NestedScrollView.
            return new FragmentSupportSessionActionDialogBinding((NestedScrollView) rootView,
                    assignTechnician, close, copyLink, delete, detailInfo, inviteTechnician,
                    bottomLayout, centerLayout, topLayout, release, showPinCode, startRemote, take,
                    transcript, transcriptPoint, transfer);
        }
        // Reached only through a break, with id still set to the failed lookup; getResourceName
        // turns it into a package:type/entry string appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
