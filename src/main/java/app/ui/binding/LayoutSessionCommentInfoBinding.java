/*
 * Binds the session comment layout: a NestedScrollView root holding an empty-state LinearLayout
 * and a TextView for the comment. The inflate overloads inflate layout_session_comment_info and
 * pass the root to bind. bind looks up both ids and either builds the binding or throws naming the
 * missing id.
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

import com.galsario.remote.pcp.v2.R;

public final class LayoutSessionCommentInfoBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final LinearLayout emptyLayout;

    /**
     * Found by the id tv_comment but stored under the name commentView, so search the layout by
     * the id, not by this field name.
     */
    @NonNull
    public final TextView commentView;

    private LayoutSessionCommentInfoBinding(@NonNull NestedScrollView rootView,
            @NonNull LinearLayout emptyLayout, @NonNull TextView tvComment) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        // The constructor parameter keeps the id-based name tvComment while the field it fills is
        // commentView.
        this.commentView = tvComment;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSessionCommentInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSessionCommentInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies LayoutParams; a true attachToParent needs a non-null parent for
        // the addView below.
        View root = inflater.inflate(R.layout.layout_session_comment_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSessionCommentInfoBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id is set before each lookup, so if tv_comment is missing while empty_layout exists, the
        // break leaves id as R.id.tv_comment.
        missingId: {
            id = R.id.empty_layout;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.tv_comment;
            TextView tvComment = ViewBindings.findChildViewById(rootView, id);
            if (tvComment == null) {
                break missingId;
            }

            // The cast requires the layout root to be a NestedScrollView.
            return new LayoutSessionCommentInfoBinding((NestedScrollView) rootView, emptyLayout,
                    tvComment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
