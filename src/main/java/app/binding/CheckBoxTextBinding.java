/*
 * Exposes typed references to the check box and to the title and subtitle texts inside a linear
 * layout row. The one-argument inflate delegates to the three-argument one with no parent, which
 * inflates the row layout and passes the result to bind. bind finds each child in turn and builds
 * the binding only when all three exist; otherwise it throws.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckBoxTextBinding implements ViewBinding {
    @NonNull
    public final CheckBox checkBox;

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    private CheckBoxTextBinding(@NonNull LinearLayout root, @NonNull CheckBox checkBox,
            @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.root = root;
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public static CheckBoxTextBinding bind(@NonNull View rootView) {
        // Children are checked in the order check box, title, subtitle. If, say, the title is
        // missing, id still holds the title id when the checks fall through, so the message names
        // the title and the subtitle is never looked up.
        int id = R.id.check_box_text_check_box;
        CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
        if (checkBox != null) {
            id = R.id.check_box_text_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.check_box_text_subtitle;
                TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    return new CheckBoxTextBinding((LinearLayout) rootView, checkBox, titleText, subtitleText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static CheckBoxTextBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the layout attributes declared on the root are not
        // turned into layout parameters; whoever adds getRoot() to a hierarchy supplies them.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static CheckBoxTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.check_box_text, parent, false);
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
