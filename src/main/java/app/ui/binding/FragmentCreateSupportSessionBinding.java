/*
 * Wraps a view tree inflated from fragment_create_support_session and exposes its ConstraintLayout
 * root and fourteen child views as final fields: a Button, a TextInputEditText, three
 * ImageButtons, two LinearLayoutCompat containers and seven TextViews. Both inflate overloads end
 * in bind, which finds every child by ID. The private constructor only stores references, so an
 * instance exists only after all fourteen lookups have succeeded. Callers either inflate a fresh
 * tree or pass an already inflated one to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The references never change after construction, and getRoot returns the same ConstraintLayout
 * that was handed to bind.
 */
public final class FragmentCreateSupportSessionBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final Button btCreate;
    @NonNull
    public final TextInputEditText etName;
    @NonNull
    public final ImageButton ibClose;
    @NonNull
    public final ImageButton ibCopy;
    @NonNull
    public final ImageButton ibShare;
    @NonNull
    public final LinearLayoutCompat layoutCreateParam;
    @NonNull
    public final LinearLayoutCompat layoutCreateResult;
    @NonNull
    public final TextView tvCopy;
    @NonNull
    public final TextView tvExpired;
    @NonNull
    public final TextView tvLink;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvShare;
    @NonNull
    public final TextView tvSubTitle;
    @NonNull
    public final TextView tvTitle;

    private FragmentCreateSupportSessionBinding(@NonNull ConstraintLayout rootView, @NonNull Button btCreate, @NonNull TextInputEditText etName, @NonNull ImageButton ibClose, @NonNull ImageButton ibCopy, @NonNull ImageButton ibShare, @NonNull LinearLayoutCompat layoutCreateParam, @NonNull LinearLayoutCompat layoutCreateResult, @NonNull TextView tvCopy, @NonNull TextView tvExpired, @NonNull TextView tvLink, @NonNull TextView tvName, @NonNull TextView tvShare, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
        // The constructor is private, so bind is the only way to create an instance and no field
        // can be set to null from outside.
        this.rootView = rootView;
        this.btCreate = btCreate;
        this.etName = etName;
        this.ibClose = ibClose;
        this.ibCopy = ibCopy;
        this.ibShare = ibShare;
        this.layoutCreateParam = layoutCreateParam;
        this.layoutCreateResult = layoutCreateResult;
        this.tvCopy = tvCopy;
        this.tvExpired = tvExpired;
        this.tvLink = tvLink;
        this.tvName = tvName;
        this.tvShare = tvShare;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCreateSupportSessionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root has no layout parameters from
        // a container until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCreateSupportSessionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater work out the root's layout parameters
        // without attaching it. Attaching happens only below, and parent.addView throws
        // NullPointerException if attachToParent is true while parent is null.
        View root = inflater.inflate(R.layout.fragment_create_support_session, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCreateSupportSessionBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its ID for the error below.
        int id;
        missingId:
        {
            // The fourteen lookups run in this fixed order and id is overwritten before each one,
            // so only the first missing view is reported. For example, a layout lacking both
            // tv_copy (eighth) and tv_title (fourteenth) fails with an error naming tv_copy.
            id = R.id.bt_create;
            Button btCreate = ViewBindings.findChildViewById(rootView, id);
            if (btCreate == null) {
                break missingId;
            }

            id = R.id.et_name;
            TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
            if (etName == null) {
                break missingId;
            }

            id = R.id.ib_close;
            ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
            if (ibClose == null) {
                break missingId;
            }

            id = R.id.ib_copy;
            ImageButton ibCopy = ViewBindings.findChildViewById(rootView, id);
            if (ibCopy == null) {
                break missingId;
            }

            id = R.id.ib_share;
            ImageButton ibShare = ViewBindings.findChildViewById(rootView, id);
            if (ibShare == null) {
                break missingId;
            }

            id = R.id.layout_create_param;
            // The containers are looked up the same way as the leaf views. If a view has this ID
            // but a different class, the typed assignment throws ClassCastException instead of the
            // missing-view error.
            LinearLayoutCompat layoutCreateParam = ViewBindings.findChildViewById(rootView, id);
            if (layoutCreateParam == null) {
                break missingId;
            }

            id = R.id.layout_create_result;
            LinearLayoutCompat layoutCreateResult = ViewBindings.findChildViewById(rootView, id);
            if (layoutCreateResult == null) {
                break missingId;
            }

            id = R.id.tv_copy;
            TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
            if (tvCopy == null) {
                break missingId;
            }

            id = R.id.tv_expired;
            TextView tvExpired = ViewBindings.findChildViewById(rootView, id);
            if (tvExpired == null) {
                break missingId;
            }

            id = R.id.tv_link;
            TextView tvLink = ViewBindings.findChildViewById(rootView, id);
            if (tvLink == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_share;
            TextView tvShare = ViewBindings.findChildViewById(rootView, id);
            if (tvShare == null) {
                break missingId;
            }

            id = R.id.tv_sub_title;
            TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubTitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast on the root throws ClassCastException when bind is given a view whose top
            // element is not a ConstraintLayout.
            return new FragmentCreateSupportSessionBinding((ConstraintLayout) rootView, btCreate,
                    etName, ibClose, ibCopy, ibShare, layoutCreateParam, layoutCreateResult, tvCopy,
                    tvExpired, tvLink, tvName, tvShare, tvSubTitle, tvTitle);
        }
        // This line is reached only through a break, with id still holding the lookup that failed.
        // getResourceName turns that ID into a package:type/entry name, and the failure surfaces
        // as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
