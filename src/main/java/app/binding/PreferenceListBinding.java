/*
 * Binds a linear layout holding two checked text views and a PreferenceListView, exposing each as
 * a non-null field. bind resolves the first check, then the list view, then the second check, and
 * returns the binding only if all three are found. inflate builds the layout and runs the same
 * bind.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galsario.remote.preference.PreferenceListView;

public final class PreferenceListBinding implements ViewBinding {
    @NonNull
    public final CheckedTextView checkFirst;

    @NonNull
    public final CheckedTextView checkSecond;

    @NonNull
    public final PreferenceListView listView;

    @NonNull
    private final LinearLayout root;

    private PreferenceListBinding(@NonNull LinearLayout root, @NonNull CheckedTextView checkFirst,
            @NonNull PreferenceListView listView, @NonNull CheckedTextView checkSecond) {
        this.root = root;
        this.checkFirst = checkFirst;
        this.listView = listView;
        this.checkSecond = checkSecond;
    }

    @NonNull
    public static PreferenceListBinding bind(@NonNull View rootView) {
        int id = R.id.preference_list_check_first;
        CheckedTextView checkFirst = ViewBindings.findChildViewById(rootView, id);
        if (checkFirst != null) {
            id = R.id.preference_list_view;
            // The generic lookup infers PreferenceListView from the assignment. If the view with
            // this id is some other class, the implicit cast fails with a ClassCastException
            // rather than returning null.
            PreferenceListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView != null) {
                id = R.id.preference_list_check_second;
                CheckedTextView checkSecond = ViewBindings.findChildViewById(rootView, id);
                if (checkSecond != null) {
                    // The constructor takes the list view between the two checks, matching the
                    // lookup order rather than the field order.
                    return new PreferenceListBinding((LinearLayout) rootView, checkFirst, listView, checkSecond);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static PreferenceListBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attaching; the caller is responsible for
        // adding getRoot() to a hierarchy.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static PreferenceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.preference_list, parent, false);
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
