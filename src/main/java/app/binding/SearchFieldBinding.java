/*
 * Collects the four children of a search field laid out in a frame layout: a leading icon, the
 * editable input, a clear icon and a hint text. bind finds them in that order and throws, naming
 * the first one that is absent. inflate creates the layout, optionally adds it to the parent, and
 * binds it.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchFieldBinding implements ViewBinding {
    @NonNull
    public final ImageView clearIcon;

    @NonNull
    public final TextView hint;

    @NonNull
    public final ImageView icon;

    /**
     * Typed as EditText, so the view under this id must be an EditText or a subclass; otherwise
     * the lookup's cast throws instead of returning null.
     */
    @NonNull
    public final EditText input;

    @NonNull
    private final FrameLayout root;

    private SearchFieldBinding(@NonNull FrameLayout root, @NonNull ImageView icon,
            @NonNull EditText input, @NonNull ImageView clearIcon, @NonNull TextView hint) {
        this.root = root;
        this.icon = icon;
        this.input = input;
        this.clearIcon = clearIcon;
        this.hint = hint;
    }

    @NonNull
    public static SearchFieldBinding bind(@NonNull View rootView) {
        int id = R.id.search_field_icon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = R.id.search_field_input;
            EditText input = ViewBindings.findChildViewById(rootView, id);
            if (input != null) {
                id = R.id.search_field_clear_icon;
                ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
                if (clearIcon != null) {
                    id = R.id.search_field_hint;
                    TextView hint = ViewBindings.findChildViewById(rootView, id);
                    if (hint != null) {
                        // The root cast requires a FrameLayout; the four children are only checked
                        // for presence, not for their position inside it.
                        return new SearchFieldBinding((FrameLayout) rootView, icon, input, clearIcon, hint);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static SearchFieldBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static SearchFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // A non-null parent with attachToRoot false still lets the root pick up layout parameters
        // from that parent's type before addView is called.
        View root = inflater.inflate(R.layout.search_field, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
