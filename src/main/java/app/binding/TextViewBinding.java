/*
 * Wraps the text_view layout, whose root is itself a TextView. bind casts the view once and stores
 * it as both the root and the textView field, and both inflate methods end in bind.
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

public final class TextViewBinding implements ViewBinding {

    @NonNull
    private final TextView root;

    @NonNull
    public final TextView textView;

    private TextViewBinding(
            @NonNull TextView root,
            @NonNull TextView textView) {
        this.root = root;
        this.textView = textView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return this.root;
    }

    @NonNull
    public static TextViewBinding bind(@NonNull View view) {
        // The parameter is annotated NonNull, but null is still checked at run time and rejected
        // with the message rootView.
        if (view == null) {
            throw new NullPointerException("rootView");
        }

        // There is no child lookup: the root is the text view, and the cast throws
        // ClassCastException for any other view type.
        TextView textView = (TextView) view;
        return new TextViewBinding(textView, textView);
    }

    @NonNull
    public static TextViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static TextViewBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.text_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
