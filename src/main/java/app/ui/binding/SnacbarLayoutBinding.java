/*
 * Wraps the snacbar_layout layout, a LinearLayout root with a dismiss TextView and a save
 * CheckedTextView. Both inflate overloads lead to bind, which finds the two children by id. bind
 * stops at the first one absent and reports it by resource name in a NullPointerException, so a
 * built binding always has both fields set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsario.remote.pcp.v2.R;

public final class SnacbarLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView dismiss;

    @NonNull
    public final CheckedTextView save;

    private SnacbarLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView dismiss,
            @NonNull CheckedTextView save) {
        this.rootView = rootView;
        this.dismiss = dismiss;
        this.save = save;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SnacbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SnacbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while attachToRoot is false lets the inflater derive layout params
        // without attaching. addView below does the attaching and needs a non-null parent.
        View root = inflater.inflate(R.layout.snacbar_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SnacbarLayoutBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // id is set before each lookup so that on break it still holds the missing view's id. If
        // dismiss is missing, save is never looked up.
        missingId: {
            id = R.id.dismiss;
            TextView dismiss = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (dismiss == null) {
                break missingId;
            }

            id = R.id.save;
            CheckedTextView save = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
            if (save == null) {
                break missingId;
            }

            return new SnacbarLayoutBinding((LinearLayout) rootView, dismiss, save);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
