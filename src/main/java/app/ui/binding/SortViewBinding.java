/*
 * Wraps the sort_view_layout layout, a ScrollView root holding a divider, six CheckedTextView sort
 * choices (ascending, descending, favorites, name, OS and status) and a submit button. The inflate
 * overloads inflate detached and then call bind. bind resolves the eight children in a fixed order
 * and constructs the binding only when all are present. The binding holds no state beyond these
 * final view references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class SortViewBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * Typed as plain View, so the divider may be any view class with the sort_by_divider id.
     */
    @NonNull
    public final View sortByDivider;

    @NonNull
    public final CheckedTextView sortbyAscending;

    @NonNull
    public final CheckedTextView sortbyDescending;

    @NonNull
    public final CheckedTextView sortbyFavorites;

    @NonNull
    public final CheckedTextView sortbyName;

    @NonNull
    public final CheckedTextView sortbyOs;

    @NonNull
    public final CheckedTextView sortbyStatus;

    @NonNull
    public final Button submitBtn;

    /**
     * Private, so instances come only from bind, after every lookup has returned a view.
     */
    private SortViewBinding(@NonNull ScrollView rootView, @NonNull View sortByDivider,
            @NonNull CheckedTextView sortbyAscending, @NonNull CheckedTextView sortbyDescending,
            @NonNull CheckedTextView sortbyFavorites, @NonNull CheckedTextView sortbyName,
            @NonNull CheckedTextView sortbyOs, @NonNull CheckedTextView sortbyStatus,
            @NonNull Button submitBtn) {
        this.rootView = rootView;
        this.sortByDivider = sortByDivider;
        this.sortbyAscending = sortbyAscending;
        this.sortbyDescending = sortbyDescending;
        this.sortbyFavorites = sortbyFavorites;
        this.sortbyName = sortbyName;
        this.sortbyOs = sortbyOs;
        this.sortbyStatus = sortbyStatus;
        this.submitBtn = submitBtn;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SortViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SortViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. When attachToParent is true the root is added by
        // addView, which throws NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.sort_view_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SortViewBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Lookups run in the order of the fields, each first storing its id, so the break leaves
        // id at the first view not found. For example, with sortby_name absent, id is
        // R.id.sortby_name and the later os, status and submit lookups are skipped.
        missingId: {
            id = R.id.sort_by_divider;
            // No cast is applied, so this lookup can fail only by returning null. The
            // CheckedTextView and Button lookups, by contrast, throw ClassCastException for a view
            // of another class.
            View sortByDivider = ViewBindings.findChildViewById(rootView, id);
            if (sortByDivider == null) {
                break missingId;
            }

            id = R.id.sortby_ascending;
            CheckedTextView sortbyAscending = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
            if (sortbyAscending == null) {
                break missingId;
            }

            id = R.id.sortby_descending;
            CheckedTextView sortbyDescending = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
            if (sortbyDescending == null) {
                break missingId;
            }

            id = R.id.sortby_favorites;
            CheckedTextView sortbyFavorites = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
            if (sortbyFavorites == null) {
                break missingId;
            }

            id = R.id.sortby_name;
            CheckedTextView sortbyName = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
            if (sortbyName == null) {
                break missingId;
            }

            id = R.id.sortby_os;
            CheckedTextView sortbyOs = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
            if (sortbyOs == null) {
                break missingId;
            }

            id = R.id.sortby_status;
            CheckedTextView sortbyStatus = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
            if (sortbyStatus == null) {
                break missingId;
            }

            id = R.id.submit_btn;
            Button submitBtn = (Button) ViewBindings.findChildViewById(rootView, id);
            if (submitBtn == null) {
                break missingId;
            }

            // The root cast comes last, so a root that is not a ScrollView is reported as a
            // ClassCastException only after every child was found.
            return new SortViewBinding((ScrollView) rootView, sortByDivider, sortbyAscending,
                sortbyDescending, sortbyFavorites, sortbyName, sortbyOs, sortbyStatus, submitBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
