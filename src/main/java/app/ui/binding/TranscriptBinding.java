/*
 * Binds the transcript layout: a NestedScrollView root holding a RecyclerView, the empty_layout
 * LinearLayout, and a more row made of a LinearLayout, an icon and show-more text. bind looks up
 * five children in order and builds the instance only when every one is found. Otherwise it throws
 * NullPointerException naming the first missing ID. The inflate methods load the layout and hand
 * it to bind, and getRoot returns that root.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TranscriptBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final LinearLayout more;

    @NonNull
    public final ImageView moreIcon;

    @NonNull
    public final RecyclerView recyclerview;

    @NonNull
    public final TextView showMore;

    private TranscriptBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout emptyLayout, @NonNull LinearLayout more, @NonNull ImageView moreIcon, @NonNull RecyclerView recyclerview, @NonNull TextView showMore) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.more = more;
        this.moreIcon = moreIcon;
        this.recyclerview = recyclerview;
        this.showMore = showMore;
    }

    @NonNull
    public static TranscriptBinding bind(@NonNull View rootView) {
        // The first two lookups cast after the null check, and the rest cast the result directly.
        // Either way a null result leaves id at the failing ID for the throw below. If
        // empty_layout and more are found but more_icon is not, the message names more_icon.
        int id = com.galsario.remote.pcp.v2.R.id.empty_layout;
        View emptyLayoutView = ViewBindings.findChildViewById(rootView, id);
        if(emptyLayoutView != null) {
            LinearLayout emptyLayout = (LinearLayout)emptyLayoutView;
            id = com.galsario.remote.pcp.v2.R.id.more;
            View moreView = ViewBindings.findChildViewById(rootView, id);
            if(moreView != null) {
                LinearLayout more = (LinearLayout)moreView;
                id = com.galsario.remote.pcp.v2.R.id.more_icon;
                ImageView moreIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
                if(moreIcon != null) {
                    id = com.galsario.remote.pcp.v2.R.id.recyclerview;
                    RecyclerView recyclerview = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
                    if(recyclerview != null) {
                        id = com.galsario.remote.pcp.v2.R.id.show_more;
                        TextView showMore = (TextView)ViewBindings.findChildViewById(rootView, id);
                        if(showMore != null) {
                            // rootView must be a NestedScrollView; any other root type throws
                            // ClassCastException here after all five lookups succeeded.
                            return new TranscriptBinding((NestedScrollView)rootView, emptyLayout, more, moreIcon, recyclerview, showMore);
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // full resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static TranscriptBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static TranscriptBinding inflateAttached(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached; parent only supplies layout params, and attaching happens
        // below.
        View view = inflater.inflate(com.galsario.remote.pcp.v2.R.layout.layout_transcript, parent, false);
        if(attachToParent) {
            // parent must be non-null when attachToParent is true, or this throws
            // NullPointerException.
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
