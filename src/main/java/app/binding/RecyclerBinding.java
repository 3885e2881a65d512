/*
 * Gives typed access to the recycler layout: a NestedScrollView root holding a nested inner_row
 * view, a RecyclerView and an empty-state text. bind builds a MultiFieldRowBinding for the nested
 * view, looks up the remaining children, and exposes the root both through getRoot and as
 * scrollView. Both inflate methods route through bind.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerBinding implements ViewBinding {

    @NonNull
    private final NestedScrollView root;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final MultiFieldRowBinding innerBinding;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyText;

    private RecyclerBinding(
            @NonNull NestedScrollView root,
            @NonNull NestedScrollView scrollView,
            @NonNull MultiFieldRowBinding innerBinding,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView emptyText) {
        this.root = root;
        this.scrollView = scrollView;
        this.innerBinding = innerBinding;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return this.root;
    }

    @NonNull
    public static RecyclerBinding bind(@NonNull View view) {
        int id;
        missingId: {
            // The cast comes before any lookup, so a root that is not a NestedScrollView fails
            // with ClassCastException first.
            NestedScrollView scrollView = (NestedScrollView) view;

            id = R.id.inner_row;
            // The nested row is fetched as a plain View and checked for null before it is passed
            // on, so a missing inner_row is reported with its own id.
            View innerBinding = ViewBindings.findChildViewById(view, id);
            if (innerBinding == null) {
                break missingId;
            }
            // The nested binding is built before recycler_view and empty_text are checked, so a
            // later missing child discards it and throws.
            MultiFieldRowBinding innerBindingResult = MultiFieldRowBinding.bind(innerBinding);

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.empty_text;
            TextView emptyText = ViewBindings.findChildViewById(view, id);
            if (emptyText == null) {
                break missingId;
            }

            return new RecyclerBinding(
                    scrollView,
                    scrollView,
                    innerBindingResult,
                    recyclerView,
                    emptyText);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static RecyclerBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // When attachToParent is true, the root is added to parent after inflation, so parent must
        // be non-null.
        View root = inflater.inflate(R.layout.recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
