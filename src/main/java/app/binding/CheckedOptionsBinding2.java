/*
 * Gives typed access to the checked_options2 layout: a NestedScrollView root holding a title text
 * and two CheckedTextView options. inflate and inflateWithParent both build the view and hand it
 * to bind, which resolves every child once and stores it in a final field. The root is exposed
 * both through getRoot and as scrollView, so both refer to the same object.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckedOptionsBinding2 implements ViewBinding {

    @NonNull
    private final NestedScrollView root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final CheckedTextView firstOption;

    @NonNull
    public final CheckedTextView secondOption;

    private CheckedOptionsBinding2(
            @NonNull NestedScrollView root,
            @NonNull TextView titleText,
            @NonNull NestedScrollView scrollView,
            @NonNull CheckedTextView firstOption,
            @NonNull CheckedTextView secondOption) {
        this.root = root;
        this.titleText = titleText;
        this.scrollView = scrollView;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return this.root;
    }

    @NonNull
    public static CheckedOptionsBinding2 bind(@NonNull View view) {
        int id;
        // The lookups run in the order options_title, first_option, second_option. On the first
        // null result the block is left with id still naming that child, and the exception that
        // follows reports that id's resource name.
        missingId: {
            id = R.id.options_title;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            // The scroll view is the root itself rather than a child, so it is cast instead of
            // looked up. A root of any other type fails here with ClassCastException.
            NestedScrollView scrollView = (NestedScrollView) view;

            id = R.id.first_option;
            CheckedTextView firstOption = ViewBindings.findChildViewById(view, id);
            if (firstOption == null) {
                break missingId;
            }

            id = R.id.second_option;
            CheckedTextView secondOption = ViewBindings.findChildViewById(view, id);
            if (secondOption == null) {
                break missingId;
            }

            return new CheckedOptionsBinding2(
                    scrollView,
                    titleText,
                    scrollView,
                    firstOption,
                    secondOption);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static CheckedOptionsBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static CheckedOptionsBinding2 inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated against parent but not attached by inflate, and addView does the
        // attaching. With attachToParent true, a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.checked_options2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
