/*
 * Binds the scroll_text layout, whose root is a NestedScrollView, to typed fields for eight
 * descendant views plus the root. bind looks the children up one by one in a fixed order and, on
 * the first miss, reports that id through an exception; only when all eight are found is the
 * private constructor called. inflate builds the view tree and then delegates to bind, so both
 * entry points share the same checks.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollTextBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final TextView captionText;

    /**
     * Holds the same object as rootView, because bind passes the root for both, so a change made
     * through container also shows through getRoot().
     */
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
     * Parameters run in a different order from the field declarations, so any call must follow
     * this list, not the fields; swapping two TextView arguments would still compile and silently
     * mix up the views.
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
        // Passing parent lets the inflater derive layout params without attaching; with
        // attachToParent true the parent must not be null, since addView is called on it.
        View root = inflater.inflate(R.layout.scroll_text, parent, false);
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
            // The root is taken as the container without a lookup, since findChildViewById
            // searches below the root; a root that is not a NestedScrollView throws
            // ClassCastException here, before any child is checked.
            NestedScrollView container = (NestedScrollView) rootView;
            id = R.id.caption_text;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.footer_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.head_text;
            TextView headText = ViewBindings.findChildViewById(rootView, id);
            if (headText == null) {
                break missingId;
            }

            id = R.id.headline_text;
            TextView headlineText = ViewBindings.findChildViewById(rootView, id);
            if (headlineText == null) {
                break missingId;
            }

            id = R.id.content_frame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.preview_text;
            TextView previewText = ViewBindings.findChildViewById(rootView, id);
            if (previewText == null) {
                break missingId;
            }

            id = R.id.scroll_frame;
            FrameLayout scrollFrame = ViewBindings.findChildViewById(rootView, id);
            if (scrollFrame == null) {
                break missingId;
            }

            id = R.id.text_head;
            TextView textHead = ViewBindings.findChildViewById(rootView, id);
            if (textHead == null) {
                break missingId;
            }

            // container is passed twice, once as the root and once as the container field.
            return new ScrollTextBinding(container, container, captionText, footerText,
                    headText, headlineText, contentFrame, previewText, scrollFrame,
                    textHead);
        }
        // The message names the first missing view in lookup order: with head_text and text_head
        // both missing, only head_text is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
