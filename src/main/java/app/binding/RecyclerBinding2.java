/*
 * Wraps the recycler_list layout, whose root is itself the RecyclerView, so getRoot and
 * recyclerView return the same object.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


/**
 * View binding for a layout whose only view is a {@link RecyclerView}.
 */
public final class RecyclerBinding2 implements ViewBinding {

    @NonNull
    private final RecyclerView root;

    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerBinding2(@NonNull RecyclerView root, @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerBinding2 inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // The inflater never attaches the view itself. When attachToParent is true, parent must be
        // non-null because addView is called on it.
        View root = inflater.inflate(R.layout.recycler_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerBinding2 bind(@NonNull View rootView) {
        // This check runs even though the parameter is annotated NonNull, since the compiler does
        // not enforce that. With no child ids to resolve, the only other failure is the cast
        // below, which throws ClassCastException if the root is not a RecyclerView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView root = (RecyclerView) rootView;
        return new RecyclerBinding2(root, root);
    }
}
