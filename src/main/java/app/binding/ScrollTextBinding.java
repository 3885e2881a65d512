package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import c1.c_2;
import c1.d_2;
import res.ResourceIds;

/**
 * Binding for the scroll_text layout, rooted at a NestedScrollView. All eight looked-up children
 * are required.
 */
public final class ScrollTextBinding implements c_2 {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final NestedScrollView container;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView headText;

    @NonNull
    public final TextView headlineText;

    @NonNull
    public final TextView previewText;

    @NonNull
    public final FrameLayout scrollFrame;

    @NonNull
    public final TextView textHead;

    /**
     * Parameter order differs from field order: container is second and contentFrame seventh. Many
     * arguments share the TextView type, so a swapped call would still compile.
     */
    private ScrollTextBinding(@NonNull NestedScrollView rootView, @NonNull NestedScrollView container,
            @NonNull TextView captionText, @NonNull TextView footerText,
            @NonNull TextView headText, @NonNull TextView headlineText,
            @NonNull FrameLayout contentFrame, @NonNull TextView previewText,
            @NonNull FrameLayout scrollFrame, @NonNull TextView textHead) {
        this.rootView = rootView;
        this.captionText = captionText;
        this.container = container;
        this.contentFrame = contentFrame;
        this.footerText = footerText;
        this.headText = headText;
        this.headlineText = headlineText;
        this.previewText = previewText;
        this.scrollFrame = scrollFrame;
        this.textHead = textHead;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind gets the scroll view itself. A true attachToParent needs a
        // non-null parent.
        View root = inflater.inflate(ResourceIds.DialogResourceIds.scroll_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollTextBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            // The cast runs before any lookup. A root that is not a NestedScrollView throws
            // ClassCastException even when child views are also missing.
            NestedScrollView container = (NestedScrollView) rootView;
            id = ResourceIds.IdRes.caption_text;
            TextView captionText = d_2.a(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = ResourceIds.IdRes.footer_text;
            TextView footerText = d_2.a(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = ResourceIds.IdRes.head_text;
            TextView headText = d_2.a(rootView, id);
            if (headText == null) {
                break missingId;
            }

            id = ResourceIds.IdRes.headline_text;
            TextView headlineText = d_2.a(rootView, id);
            if (headlineText == null) {
                break missingId;
            }

            id = ResourceIds.IdRes.content_frame;
            FrameLayout contentFrame = d_2.a(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = ResourceIds.IdRes.preview_text;
            TextView previewText = d_2.a(rootView, id);
            if (previewText == null) {
                break missingId;
            }

            id = ResourceIds.IdRes.scroll_frame;
            FrameLayout scrollFrame = d_2.a(rootView, id);
            if (scrollFrame == null) {
                break missingId;
            }

            id = ResourceIds.IdRes.text_head;
            TextView textHead = d_2.a(rootView, id);
            if (textHead == null) {
                break missingId;
            }

            // The same object is passed as both rootView and container, so getRoot() and container
            // always refer to one view.
            return new ScrollTextBinding(container, container, captionText, footerText,
                    headText, headlineText, contentFrame, previewText, scrollFrame,
                    textHead);
        }
        // Only the first absent view, in the lookup order above, is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
