/*
 * Wraps a view tree inflated from fragment_create_support_session_new and exposes its
 * ConstraintLayout root and six child views: a Button, a TextInputEditText, an ImageButton, a
 * LinearLayoutCompat and two TextViews. Both inflate overloads end in bind, which finds each child
 * by ID and throws an exception naming the first one that is absent. So every field of a returned
 * instance refers to a view found in the tree.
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

public final class FragmentCreateSupportSessionNewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btCreate;

    @NonNull
    public final TextInputEditText etName;

    @NonNull
    public final ImageButton ibClose;

    @NonNull
    public final LinearLayoutCompat layoutCreateParam;

    @NonNull
    public final TextView tvSubTitle;

    @NonNull
    public final TextView tvTitle;

    private FragmentCreateSupportSessionNewBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btCreate, @NonNull TextInputEditText etName,
            @NonNull ImageButton ibClose, @NonNull LinearLayoutCompat layoutCreateParam,
            @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btCreate = btCreate;
        this.etName = etName;
        this.ibClose = ibClose;
        this.layoutCreateParam = layoutCreateParam;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCreateSupportSessionNewBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root detached, with no layout parameters taken from a parent container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCreateSupportSessionNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for the root's layout parameters. Attaching happens below, and
        // parent.addView throws NullPointerException when attachToParent is true and parent is
        // null.
        View root = inflater.inflate(R.layout.fragment_create_support_session_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCreateSupportSessionNewBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its ID for the error below.
        int id;
        missingId:
        {
            // The checks run in this order and id is overwritten each time. So if et_name (second)
            // and tv_title (sixth) are both missing, the message names only et_name.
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

            id = R.id.layout_create_param;
            // If a view is found under this ID but has a different class, this typed assignment
            // throws ClassCastException rather than the missing-view error.
            LinearLayoutCompat layoutCreateParam = ViewBindings.findChildViewById(rootView, id);
            if (layoutCreateParam == null) {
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

            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new FragmentCreateSupportSessionNewBinding((ConstraintLayout) rootView, btCreate,
                    etName, ibClose, layoutCreateParam, tvSubTitle, tvTitle);
        }
        // This line is reached only through a break. id still holds the failed lookup, and
        // getResourceName gives its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
