/*
 * Gives typed access to the list_view_panel layout, a LinearLayout root holding one ListView. The
 * ListView uses the list_view id, the same one ListViewBinding expects. inflate and
 * inflateWithParent both end in bind, which resolves the list once or throws when it is absent.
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

public final class ListViewPanelBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ListView listView;

    private ListViewPanelBinding(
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
    public static ListViewPanelBinding bind(@NonNull View view) {
        int id;
        // The lookup is by the list_view id, and the exception message names that id when the list
        // is missing.
        id = R.id.list_view;
        ListView listView = ViewBindings.findChildViewById(view, id);
        if (listView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(id)));
        }

        // The root must be a LinearLayout, and this cast throws ClassCastException otherwise.
        return new ListViewPanelBinding((LinearLayout) view, listView);
    }

    @NonNull
    public static ListViewPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static ListViewPanelBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is left to addView, so when attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.list_view_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
