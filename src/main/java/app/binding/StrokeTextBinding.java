/*
 * Binds the stroke_text layout, a ConstraintLayout root with three StrokeTextView children, to
 * typed fields. bind checks text_label, text_message and text_title in that order and throws
 * naming the first one absent, so the private constructor only ever receives non-null views; both
 * inflate overloads end in bind.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galsario.remote.utils.StrokeTextView;

public final class StrokeTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final StrokeTextView textLabel;

    @NonNull
    public final StrokeTextView textMessage;

    @NonNull
    public final StrokeTextView textTitle;

    private StrokeTextBinding(@NonNull ConstraintLayout rootView,
            @NonNull StrokeTextView textLabel, @NonNull StrokeTextView textMessage,
            @NonNull StrokeTextView textTitle) {
        this.rootView = rootView;
        this.textLabel = textLabel;
        this.textMessage = textMessage;
        this.textTitle = textTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StrokeTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StrokeTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false yields layout params from it without attaching;
        // addView below then attaches once, and needs a non-null parent.
        View root = inflater.inflate(R.layout.stroke_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StrokeTextBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            id = R.id.text_label;
            // The view's class is checked at this assignment: a view with this id that is not a
            // StrokeTextView throws ClassCastException rather than reaching the null check.
            StrokeTextView textLabel = ViewBindings.findChildViewById(rootView, id);
            if (textLabel == null) {
                break missingId;
            }

            id = R.id.text_message;
            StrokeTextView textMessage = ViewBindings.findChildViewById(rootView, id);
            if (textMessage == null) {
                break missingId;
            }

            id = R.id.text_title;
            StrokeTextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            // The ConstraintLayout cast runs only after all three children are found, so a wrong
            // root type surfaces as ClassCastException, not as a missing-view error.
            return new StrokeTextBinding((ConstraintLayout) rootView, textLabel, textMessage,
                    textTitle);
        }
        // For example, with only text_message missing, id was left at R.id.text_message and
        // text_title was never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
