/*
 * Gives typed access to a row made of a title text, an icon, an arrow image and an inner linear
 * layout, all under a linear layout root. bind looks the four children up in that fixed order and
 * creates the binding only when each one is present. The inflate methods inflate the row layout
 * and hand the result to bind, adding it to the parent first when asked.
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

public final class ImageTextRowBinding implements ViewBinding {
    @NonNull
    public final ImageView arrow;

    /**
     * A separate child layout looked up by its own id, whereas root is the view handed to bind.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView icon;

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView title;

    private ImageTextRowBinding(@NonNull LinearLayout root, @NonNull TextView title,
            @NonNull ImageView icon, @NonNull ImageView arrow, @NonNull LinearLayout container) {
        this.root = root;
        this.title = title;
        this.icon = icon;
        this.arrow = arrow;
        this.container = container;
    }

    @NonNull
    public static ImageTextRowBinding bind(@NonNull View rootView) {
        int id = R.id.image_text_row_title;
        TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title != null) {
            id = R.id.image_text_row_icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = R.id.image_text_row_arrow;
                ImageView arrow = ViewBindings.findChildViewById(rootView, id);
                if (arrow != null) {
                    id = R.id.image_text_row_container;
                    // This is the last of the four lookups: reaching it means the title, icon and
                    // arrow were all found, so a null here makes the message name the container.
                    LinearLayout container = ViewBindings.findChildViewById(rootView, id);
                    if (container != null) {
                        return new ImageTextRowBinding((LinearLayout) rootView, title, icon, arrow, container);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ImageTextRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ImageTextRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.image_text_row, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
