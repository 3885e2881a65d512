/*
 * Wraps a view tree inflated from fragment_main_remote_no_subscription and exposes its
 * NestedScrollView root, a Button and a TextView. Both inflate overloads end in bind, which finds
 * the two children by ID and throws an exception naming the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.galsario.remote.pcp.v2.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NoSubscriptionViewBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Holds the same object as rootView, because bind stores the root itself here instead of
     * looking up a child.
     */
    @NonNull
    public final NestedScrollView layout;

    @NonNull
    public final Button learnMore;

    @NonNull
    public final TextView noSubscription;

    private NoSubscriptionViewBinding(@NonNull NestedScrollView rootView,
            @NonNull NestedScrollView layout, @NonNull Button learnMore,
            @NonNull TextView noSubscription) {
        this.rootView = rootView;
        this.layout = layout;
        this.learnMore = learnMore;
        this.noSubscription = noSubscription;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static NoSubscriptionViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NoSubscriptionViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies only layout parameters. Attaching happens below, and addView throws
        // NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.fragment_main_remote_no_subscription, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoSubscriptionViewBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its ID for the error below.
        int id;
        missingId:
        {
            // This cast runs before any lookup. So a root of another type fails with
            // ClassCastException even when both children exist.
            NestedScrollView layout = (NestedScrollView) rootView;

            // Lookups stop at the first failure. So if learn_more is missing, the error names it
            // even when no_subscription is missing too.
            id = R.id.learn_more;
            Button learnMore = ViewBindings.findChildViewById(rootView, id);
            if (learnMore == null) {
                break missingId;
            }

            id = R.id.no_subscription;
            TextView noSubscription = ViewBindings.findChildViewById(rootView, id);
            if (noSubscription == null) {
                break missingId;
            }

            return new NoSubscriptionViewBinding((NestedScrollView) rootView, layout, learnMore,
                    noSubscription);
        }
        // This line is reached only through a break. id holds the failed lookup, and
        // getResourceName turns it into its package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
