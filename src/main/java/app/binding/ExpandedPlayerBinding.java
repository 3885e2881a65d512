/*
 * Binds the layout_expanded_player layout, a LinearLayout root with three ImageViews and thirteen
 * TextViews, into public final fields. inflate builds the view tree and delegates to bind. bind
 * looks up each of the sixteen children by id in a fixed order and constructs the binding only
 * when every one is found. The fields are set once in the constructor and never change, so a
 * binding stays tied to the view tree it was made from.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ExpandedPlayerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final TextView likesText;

    @NonNull
    public final TextView thumbnailText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView shareText;

    @NonNull
    public final TextView commentsText;

    @NonNull
    public final TextView sourceText;

    @NonNull
    public final TextView tagText;

    @NonNull
    public final TextView viewsText;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final ImageView nameImage;

    /**
     * Arguments are positional and follow the order bind looks views up in, not the field
     * declaration order. Adding a view therefore means updating the parameter list, the
     * assignments and the call in bind together. Since thirteen parameters share the TextView
     * type, a misplaced argument still compiles.
     */
    private ExpandedPlayerBinding(@NonNull LinearLayout root, @NonNull ImageView badge,
            @NonNull TextView captionText, @NonNull TextView dateText,
            @NonNull TextView footerText, @NonNull TextView infoText,
            @NonNull TextView likesText, @NonNull TextView thumbnailText,
            @NonNull TextView timeText, @NonNull TextView statusText,
            @NonNull TextView shareText, @NonNull TextView commentsText,
            @NonNull TextView sourceText, @NonNull TextView tagText,
            @NonNull TextView viewsText, @NonNull ImageView avatar,
            @NonNull ImageView nameImage) {
        this.root = root;
        this.badge = badge;
        this.captionText = captionText;
        this.dateText = dateText;
        this.footerText = footerText;
        this.infoText = infoText;
        this.likesText = likesText;
        this.thumbnailText = thumbnailText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.shareText = shareText;
        this.commentsText = commentsText;
        this.sourceText = sourceText;
        this.tagText = tagText;
        this.viewsText = viewsText;
        this.avatar = avatar;
        this.nameImage = nameImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ExpandedPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for a detached inflate with no parent, which leaves the caller to add
        // getRoot() to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExpandedPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the parent only provides layout params. Adding to
        // the parent happens separately and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_expanded_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExpandedPlayerBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // The first null result breaks out with id holding the failed id, and later lookups never
        // run. For example, if date_text is missing, badge and caption_text are found and the
        // break fires at date_text. The exception then reads "Missing required view with ID: "
        // followed by the full resource name of date_text.
        missingId: {
            id = R.id.badge;
            ImageView badge = ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            id = R.id.caption_text;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.date_text;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.footer_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.info_text;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }

            id = R.id.likes_text;
            TextView likesText = ViewBindings.findChildViewById(rootView, id);
            if (likesText == null) {
                break missingId;
            }

            id = R.id.thumbnail_text;
            TextView thumbnailText = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailText == null) {
                break missingId;
            }

            id = R.id.time_text;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.share_text;
            TextView shareText = ViewBindings.findChildViewById(rootView, id);
            if (shareText == null) {
                break missingId;
            }

            id = R.id.comments_text;
            TextView commentsText = ViewBindings.findChildViewById(rootView, id);
            if (commentsText == null) {
                break missingId;
            }

            id = R.id.source_text;
            TextView sourceText = ViewBindings.findChildViewById(rootView, id);
            if (sourceText == null) {
                break missingId;
            }

            id = R.id.tag_text;
            TextView tagText = ViewBindings.findChildViewById(rootView, id);
            if (tagText == null) {
                break missingId;
            }

            id = R.id.views_text;
            TextView viewsText = ViewBindings.findChildViewById(rootView, id);
            if (viewsText == null) {
                break missingId;
            }

            // The ImageViews are not grouped together: badge is checked first, while avatar and
            // name_image are checked last. Which missing view gets reported follows this sequence,
            // not the view type.
            id = R.id.avatar;
            ImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.name_image;
            ImageView nameImage = ViewBindings.findChildViewById(rootView, id);
            if (nameImage == null) {
                break missingId;
            }

            // The root is cast rather than looked up. A root that is not a LinearLayout therefore
            // throws ClassCastException here, but only after all sixteen children were found.
            return new ExpandedPlayerBinding((LinearLayout) rootView, badge, captionText,
                    dateText, footerText, infoText, likesText, thumbnailText, timeText, statusText,
                    shareText, commentsText, sourceText, tagText, viewsText, avatar, nameImage);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/entry form, so the message names the missing view instead of a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
