/*
 * Wraps the sort-options layout in an object with one final field per view: a ScrollView root, six
 * CheckedTextView choices, a divider and a submit Button. Both inflate overloads inflate
 * file_sort_view_layout and pass the root to bind. Callers may also call bind directly on a view
 * they already inflated. bind looks up every view by id and either builds the binding or throws,
 * so a binding never holds a null view.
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

public final class FileSortViewBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final View sortByDivider;

    @NonNull
    public final CheckedTextView sortbyAscending;

    @NonNull
    public final CheckedTextView sortbyDate;

    @NonNull
    public final CheckedTextView sortbyDescending;

    @NonNull
    public final CheckedTextView sortbyName;

    @NonNull
    public final CheckedTextView sortbySize;

    @NonNull
    public final CheckedTextView sortbyType;

    @NonNull
    public final Button submitBtn;

    private FileSortViewBinding(@NonNull ScrollView rootView, @NonNull View sortByDivider,
            @NonNull CheckedTextView sortbyAscending, @NonNull CheckedTextView sortbyDate,
            @NonNull CheckedTextView sortbyDescending, @NonNull CheckedTextView sortbyName,
            @NonNull CheckedTextView sortbySize, @NonNull CheckedTextView sortbyType,
            @NonNull Button submitBtn) {
        this.rootView = rootView;
        this.sortByDivider = sortByDivider;
        this.sortbyAscending = sortbyAscending;
        this.sortbyDate = sortbyDate;
        this.sortbyDescending = sortbyDescending;
        this.sortbyName = sortbyName;
        this.sortbySize = sortbySize;
        this.sortbyType = sortbyType;
        this.submitBtn = submitBtn;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FileSortViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater builds no LayoutParams for the root, so its layout_width
        // and layout_height attributes are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FileSortViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching LayoutParams, and
        // attachment is done by addView below. Passing true for attachToParent with a null parent
        // therefore throws a NullPointerException at addView.
        View root = inflater.inflate(R.layout.file_sort_view_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FileSortViewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each step sets id before its lookup, so a break leaves id naming the view that was not
        // found. For example, if sortby_date is absent, the first two lookups succeed, id stays
        // R.id.sortby_date, and that name is reported.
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

            id = R.id.sortby_date;
            CheckedTextView sortbyDate = ViewBindings.findChildViewById(rootView, id);
            if (sortbyDate == null) {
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

            id = R.id.sortby_size;
            CheckedTextView sortbySize = ViewBindings.findChildViewById(rootView, id);
            if (sortbySize == null) {
                break missingId;
            }

            id = R.id.sortby_type;
            CheckedTextView sortbyType = ViewBindings.findChildViewById(rootView, id);
            if (sortbyType == null) {
                break missingId;
            }

            id = R.id.submit_btn;
            Button submitBtn = ViewBindings.findChildViewById(rootView, id);
            if (submitBtn == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ScrollView; any other root type passed to
            // bind fails here with a ClassCastException.
            return new FileSortViewBinding((ScrollView) rootView, sortByDivider, sortbyAscending,
                    sortbyDate, sortbyDescending, sortbyName, sortbySize, sortbyType, submitBtn);
        }
        // getResourceName turns the numeric id into its package:type/entry name so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
