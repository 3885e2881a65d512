/*
 * Wraps the layout_support_session_sort layout, whose root is a ScrollView, with typed references
 * to a divider and six CheckedTextView options. Going by the field names, those options cover sort
 * fields and sort directions. The inflate overloads create the tree and pass it to bind, which
 * finds all seven ids in declaration order. bind returns a binding only when every id is present
 * and otherwise throws, naming the first missing one. The binding reads and holds views only; it
 * sets no checked state and adds no listeners.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.pcp.v2.R;

/**
 * {@link ViewBinding} implementation for {@code layout/layout_support_session_sort.xml}.
 */
public final class SessionSortBinding implements ViewBinding {

    /**
     * A ScrollView can hold only one direct child, so the option views sit deeper in the tree.
     * findChildViewById still reaches them because it searches beneath the root.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Kept as plain View, since only its identity and visibility-level methods are available
     * without a cast.
     */
    @NonNull
    public final View sortByDivider;

    /**
     * Each of the six CheckedTextView fields tracks its own checked flag. Nothing in this binding
     * keeps them mutually exclusive, so callers that want one choice must clear the others
     * themselves.
     */
    @NonNull
    public final CheckedTextView sortbyAscending;

    @NonNull
    public final CheckedTextView sortbyDescending;

    @NonNull
    public final CheckedTextView sortbyName;

    @NonNull
    public final CheckedTextView sortbyOs;

    @NonNull
    public final CheckedTextView sortbyStatus;

    @NonNull
    public final CheckedTextView sortbyTime;

    /**
     * Parameter order matches both the field order and the order of lookups in bind. A reorder in
     * one place must be repeated in the others, because same-typed arguments swap silently.
     */
    private SessionSortBinding(@NonNull ScrollView rootView, @NonNull View sortByDivider,
            @NonNull CheckedTextView sortbyAscending,
            @NonNull CheckedTextView sortbyDescending, @NonNull CheckedTextView sortbyName,
            @NonNull CheckedTextView sortbyOs, @NonNull CheckedTextView sortbyStatus,
            @NonNull CheckedTextView sortbyTime) {
        this.rootView = rootView;
        this.sortByDivider = sortByDivider;
        this.sortbyAscending = sortbyAscending;
        this.sortbyDescending = sortbyDescending;
        this.sortbyName = sortbyName;
        this.sortbyOs = sortbyOs;
        this.sortbyStatus = sortbyStatus;
        this.sortbyTime = sortbyTime;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SessionSortBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SessionSortBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the ScrollView itself is returned; attaching follows only when
        // asked for, and then parent must not be null.
        View root = inflater.inflate(R.layout.layout_support_session_sort, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SessionSortBinding bind(@NonNull View rootView) {
        int id;
        // Lookups stop at the first miss. For example, if sort_by_divider, sortby_ascending and
        // sortby_descending are found but sortby_name is absent, id holds sortby_name and the last
        // three ids are never searched.
        missingId: {
            id = R.id.sort_by_divider;
            View sortByDivider = ViewBindings.findChildViewById(rootView, id);
            if (sortByDivider == null) {
                break missingId;
            }

            id = R.id.sortby_ascending;
            CheckedTextView sortbyAscending = ViewBindings.findChildViewById(rootView, id);
            if (sortbyAscending == null) {
                break missingId;
            }

            id = R.id.sortby_descending;
            CheckedTextView sortbyDescending = ViewBindings.findChildViewById(rootView, id);
            if (sortbyDescending == null) {
                break missingId;
            }

            id = R.id.sortby_name;
            CheckedTextView sortbyName = ViewBindings.findChildViewById(rootView, id);
            if (sortbyName == null) {
                break missingId;
            }

            id = R.id.sortby_os;
            CheckedTextView sortbyOs = ViewBindings.findChildViewById(rootView, id);
            if (sortbyOs == null) {
                break missingId;
            }

            id = R.id.sortby_status;
            CheckedTextView sortbyStatus = ViewBindings.findChildViewById(rootView, id);
            if (sortbyStatus == null) {
                break missingId;
            }

            id = R.id.sortby_time;
            CheckedTextView sortbyTime = ViewBindings.findChildViewById(rootView, id);
            if (sortbyTime == null) {
                break missingId;
            }

            // Casting rootView to ScrollView throws ClassCastException if this method is given a
            // tree with any other root type.
            return new SessionSortBinding((ScrollView) rootView, sortByDivider, sortbyAscending,
                    sortbyDescending, sortbyName, sortbyOs, sortbyStatus, sortbyTime);
        }
        // In the sortby_name example, getResourceName yields a name of the form
        // package:id/sortby_name, which is appended to the fixed message prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
