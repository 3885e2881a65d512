/*
 * Exposes a key text, a value text and a loading FrameLayout from a row layout whose root is a
 * LinearLayoutCompat. inflate creates the view tree and defers to bind, which resolves all three
 * children in a fixed order or throws for the first one absent. The loading container is looked up
 * by the progress id but stored as loadingContainer, so the id name and the field name differ.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class ItemWithLoadingBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final TextView key;

    @NonNull
    public final FrameLayout loadingContainer;

    @NonNull
    public final TextView value;

    /**
     * The argument named progress is stored as loadingContainer, so callers only ever see the
     * field name.
     */
    private ItemWithLoadingBinding(@NonNull final LinearLayoutCompat rootView,
            @NonNull final TextView key, @NonNull final FrameLayout progress,
            @NonNull final TextView value) {
        this.rootView = rootView;
        this.key = key;
        this.loadingContainer = progress;
        this.value = value;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWithLoadingBinding inflate(
            @NonNull final LayoutInflater inflater) {
        // Inflates without a container, so the root gets no layout params until it is added to a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWithLoadingBinding inflate(
            @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        // parent, when given, only supplies layout params; the root is attached below, not by the
        // inflater.
        final View root = inflater.inflate(R.layout.layout_item_with_loading, parent, false);
        // A true attachToParent with a null parent fails at addView, so callers that pass true
        // must supply a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWithLoadingBinding bind(@NonNull final View rootView) {
        // The first view that is not found leaves the block with its id for the error message.
        int id;
        missingId: {
            id = R.id.key;
            // Lookups run key, then progress, then value; if key and value are both missing, only
            // key is named in the exception.
            final TextView key = ViewBindings.findChildViewById(rootView, id);
            if (key == null) {
                break missingId;
            }

            id = R.id.progress;
            final FrameLayout progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.value;
            final TextView value = ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayoutCompat, or a
            // ClassCastException is thrown here.
            return new ItemWithLoadingBinding((LinearLayoutCompat) rootView, key, progress, value);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
