/*
 * Binds the show_comment_layout tree: a LinearLayout root with close, title and content text views
 * and a NestedScrollView. bind looks up the four children in alphabetical ID order and throws with
 * the resource name of the first one absent. The inflate overloads build the tree and pass its
 * root to bind. The holder stores only references, so text shown in the dialog is set on the views
 * themselves.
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

public final class ShowCommentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    /**
     * Typed as a TextView, not a Button, so only TextView methods are available on it.
     */
    @NonNull
    public final TextView close;

    @NonNull
    public final TextView content;

    /**
     * A NestedScrollView found under its own content_layout ID, separate from the content text
     * view.
     */
    @NonNull
    public final NestedScrollView contentLayout;

    @NonNull
    public final TextView title;

    private ShowCommentBinding(@NonNull LinearLayout rootView, @NonNull TextView close,
            @NonNull TextView content, @NonNull NestedScrollView contentLayout,
            @NonNull TextView title) {
        this.root = rootView;
        this.close = close;
        this.content = content;
        this.contentLayout = contentLayout;
        this.title = title;
    }

    @NonNull
    public static ShowCommentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run close, content, content_layout, title, and the first absent view ends
            // the block.
            id = R.id.close;
            TextView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            // content and content_layout are distinct IDs. Each lookup matches only its exact ID,
            // so both views must exist.
            id = R.id.content;
            TextView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.content_layout;
            NestedScrollView contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout.
            return new ShowCommentBinding((LinearLayout) rootView, close, content, contentLayout,
                    title);
        }
        // Reached only through a break. If title alone is missing, the first three lookups have
        // passed, id holds the title ID, and the message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ShowCommentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShowCommentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root takes layout parameters from parent but is attached only on request. A true
        // attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.show_comment_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
