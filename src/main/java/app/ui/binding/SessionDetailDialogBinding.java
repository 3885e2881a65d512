/*
 * Binds the fragment_support_session_detail_dialog layout, which has a LinearLayout root, to
 * twelve required child views. The children include an app bar with a collapsing toolbar, a header
 * with a computer name and icon, a comment button, a tab layout and a ViewPager2. The inflate
 * overloads create the tree and delegate to bind. bind resolves every id in the same order as the
 * fields are declared and constructs the binding only when all twelve exist. A single missing id
 * aborts the whole bind with an exception, so a partial binding is never produced.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.galsario.remote.pcp.v2.R;

/**
 * {@link ViewBinding} implementation for
 * {@code layout/fragment_support_session_detail_dialog.xml}.
 */
public final class SessionDetailDialogBinding implements ViewBinding {

    /**
     * Returned by getRoot as LinearLayout; no other field refers to the root.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final CollapsingToolbarLayout collapseToolbar;

    @NonNull
    public final TextView computerName;

    @NonNull
    public final Button fabComment;

    @NonNull
    public final LinearLayout fabCommentLayout;

    @NonNull
    public final ConstraintLayout headLayout;

    @NonNull
    public final Toolbar headToolbar;

    @NonNull
    public final ImageView iconComputer;

    /**
     * This field is the AppCompat LinearLayoutCompat type, unlike fabCommentLayout, which is a
     * plain LinearLayout, so the two need different casts if handled generically.
     */
    @NonNull
    public final LinearLayoutCompat llContainer;

    @NonNull
    public final ImageButton renameComputer;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPage;

    /**
     * Arguments are positional, and bind must pass them in exactly this order. Several parameters
     * share supertypes (a Button is a TextView), so a swapped pair could still compile while
     * wiring the wrong view into a field.
     */
    private SessionDetailDialogBinding(@NonNull LinearLayout rootView,
            @NonNull AppBarLayout appBarLayout,
            @NonNull CollapsingToolbarLayout collapseToolbar,
            @NonNull TextView computerName, @NonNull Button fabComment,
            @NonNull LinearLayout fabCommentLayout,
            @NonNull ConstraintLayout headLayout, @NonNull Toolbar headToolbar,
            @NonNull ImageView iconComputer, @NonNull LinearLayoutCompat llContainer,
            @NonNull ImageButton renameComputer, @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewPage) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.collapseToolbar = collapseToolbar;
        this.computerName = computerName;
        this.fabComment = fabComment;
        this.fabCommentLayout = fabCommentLayout;
        this.headLayout = headLayout;
        this.headToolbar = headToolbar;
        this.iconComputer = iconComputer;
        this.llContainer = llContainer;
        this.renameComputer = renameComputer;
        this.tabLayout = tabLayout;
        this.viewPage = viewPage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SessionDetailDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SessionDetailDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters, since attachToRoot is false. Attaching
        // happens below and only when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_support_session_detail_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SessionDetailDialogBinding bind(@NonNull View rootView) {
        int id;
        // Twelve lookups share one id variable, and the first miss exits the block. For example,
        // if head_layout is found but head_toolbar is not, id is left at head_toolbar, and
        // icon_computer through view_page are never searched.
        missingId: {
            id = R.id.appBarLayout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.collapseToolbar;
            // findChildViewById is generic, and its result is cast to the declared variable type.
            // If a view with this id exists but is not a CollapsingToolbarLayout, a
            // ClassCastException is thrown here rather than the missing-view error.
            CollapsingToolbarLayout collapseToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapseToolbar == null) {
                break missingId;
            }

            id = R.id.computer_name;
            TextView computerName = ViewBindings.findChildViewById(rootView, id);
            if (computerName == null) {
                break missingId;
            }

            id = R.id.fab_comment;
            Button fabComment = ViewBindings.findChildViewById(rootView, id);
            if (fabComment == null) {
                break missingId;
            }

            id = R.id.fab_comment_layout;
            LinearLayout fabCommentLayout = ViewBindings.findChildViewById(rootView, id);
            if (fabCommentLayout == null) {
                break missingId;
            }

            id = R.id.head_layout;
            ConstraintLayout headLayout = ViewBindings.findChildViewById(rootView, id);
            if (headLayout == null) {
                break missingId;
            }

            id = R.id.head_toolbar;
            Toolbar headToolbar = ViewBindings.findChildViewById(rootView, id);
            if (headToolbar == null) {
                break missingId;
            }

            id = R.id.icon_computer;
            ImageView iconComputer = ViewBindings.findChildViewById(rootView, id);
            if (iconComputer == null) {
                break missingId;
            }

            id = R.id.ll_container;
            LinearLayoutCompat llContainer = ViewBindings.findChildViewById(rootView, id);
            if (llContainer == null) {
                break missingId;
            }

            id = R.id.rename_computer;
            ImageButton renameComputer = ViewBindings.findChildViewById(rootView, id);
            if (renameComputer == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.view_page;
            ViewPager2 viewPage = ViewBindings.findChildViewById(rootView, id);
            if (viewPage == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed. Every child argument is
            // already known to be non-null at this point.
            return new SessionDetailDialogBinding((LinearLayout) rootView, appBarLayout,
                    collapseToolbar, computerName, fabComment, fabCommentLayout, headLayout,
                    headToolbar, iconComputer, llContainer, renameComputer, tabLayout, viewPage);
        }
        // The id left over from the failed lookup is turned into its resource name for the
        // message, and a NullPointerException is raised instead of returning null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
