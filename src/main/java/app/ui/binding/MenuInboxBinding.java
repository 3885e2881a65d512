/*
 * Binds layout_menu_inbox, a FrameLayout root holding one required TextView. inflate creates the
 * tree and bind finds the text view, throwing with its resource name when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class MenuInboxBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final TextView text;

    private MenuInboxBinding(@NonNull FrameLayout rootView, @NonNull TextView text) {
        this.root = rootView;
        this.text = text;
    }

    @NonNull
    public static MenuInboxBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The text field is found under the ID MainActivity, not an ID named text. The layout
            // and this lookup must keep using the same ID.
            id = R.id.MainActivity;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The cast requires the layout root to be a FrameLayout.
            return new MenuInboxBinding((FrameLayout) rootView, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MenuInboxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuInboxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root takes its layout parameters from parent but is attached only when the flag is
        // true. A true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.layout_menu_inbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
