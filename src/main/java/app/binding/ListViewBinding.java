/*
 * Gives typed access to the list_view layout, a LinearLayout root holding a single ListView.
 * inflate and inflateWithParent inflate the layout and hand the root to bind, which looks up the
 * list once. With only one required child, bind throws directly instead of breaking out of a
 * labeled block.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListViewBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ListView listView;

    private ListViewBinding(
            @NonNull LinearLayout root,
            @NonNull ListView listView) {
        this.root = root;
        this.listView = listView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static ListViewBinding bind(@NonNull View view) {
        int id;
        id = R.id.list_view;
        // If the lookup returns null, the exception message carries the resource name of
        // list_view.
        ListView listView = ViewBindings.findChildViewById(view, id);
        if (listView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(id)));
        }

        // The cast runs only after the list is found, and a non-LinearLayout root throws
        // ClassCastException.
        return new ListViewBinding((LinearLayout) view, listView);
    }

    @NonNull
    public static ListViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static ListViewBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root is inflated against parent for layout params and attached with addView only on
        // request. parent must be non-null in that case.
        View root = inflater.inflate(R.layout.list_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
