/*
 * Wraps the text_item layout, whose root is a single TextView, so getRoot and textView return the
 * same object and no child ids are looked up.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;


/**
 * View binding for a layout whose only view is a {@link TextView}.
 */
public final class TextViewBinding2 implements ViewBinding {

    @NonNull
    private final TextView root;

    @NonNull
    public final TextView textView;

    private TextViewBinding2(@NonNull TextView root, @NonNull TextView textView) {
        this.root = root;
        this.textView = textView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return root;
    }

    @NonNull
    public static TextViewBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextViewBinding2 inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Parent only guides the inflater. Attaching is done by addView, which needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.text_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextViewBinding2 bind(@NonNull View rootView) {
        // This check runs even though the parameter is annotated NonNull. A root that is not a
        // TextView throws ClassCastException at the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView root = (TextView) rootView;
        return new TextViewBinding2(root, root);
    }
}
