/*
 * Wraps the view tree of the fragment_main_live layout, whose root is a LinearLayout, and holds
 * direct references to its live_recycler_view list and recent_empty text view. Callers either
 * inflate the layout through one of the two inflate overloads, which both end in bind, or hand an
 * already inflated tree to bind. bind looks up each required child once and fails fast with the
 * resource name of the first one it cannot find, so later code can use the public fields without
 * null checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class MainLiveBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView liveRecyclerView;

    @NonNull
    public final TextView recentEmpty;

    private MainLiveBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView liveRecyclerView, @NonNull TextView recentEmpty) {
        this.rootView = rootView;
        this.liveRecyclerView = liveRecyclerView;
        this.recentEmpty = recentEmpty;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainLiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainLiveBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build layout params from it, but attachToRoot
        // stays false. Attaching, if asked, is done by addView just below, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_main_live, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainLiveBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.live_recycler_view;
            RecyclerView liveRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (liveRecyclerView == null) {
                break missingId;
            }

            id = R.id.recent_empty;
            TextView recentEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (recentEmpty == null) {
                break missingId;
            }

            return new MainLiveBinding((LinearLayout) rootView, liveRecyclerView, recentEmpty);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
