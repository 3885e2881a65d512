/*
 * Wraps one inflated init_bar_inputbox layout, a LinearLayout row with two image buttons and a
 * text field. The inflate methods create the tree and call bind, which requires close_button,
 * send_button and et_input in that order and gives them to the private constructor. The fields are
 * final, so a binding always refers to the views found at bind time.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class InputBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageButton firstButton;

    @NonNull
    public final EditText inputText;

    @NonNull
    public final ImageButton secondButton;

    /**
     * The parameters run firstButton, secondButton, inputText, which is the order bind passes
     * close_button, send_button and et_input; the two ImageButtons share a type, so swapping
     * arguments would compile and exchange them.
     */
    private InputBarBinding(@NonNull LinearLayout root, @NonNull ImageButton firstButton,
            @NonNull ImageButton secondButton, @NonNull EditText inputText) {
        this.root = root;
        this.firstButton = firstButton;
        this.inputText = inputText;
        this.secondButton = secondButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static InputBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InputBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates unattached and adds the root itself when asked; attachToParent true with a null
        // parent throws NullPointerException.
        View root = inflater.inflate(R.layout.init_bar_inputbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InputBarBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one is reported by its resource name.
        int id;
        // A failed null check falls out of the nested ifs to the throw, with id on the view just
        // searched; if send_button is missing, id equals R.id.send_button and et_input is never
        // looked up.
        missingId: {
            View button1;
            id = R.id.close_button;
            button1 = ViewBindings.findChildViewById(rootView, id);
            if (button1 != null) {
                // A view found under close_button that is not an ImageButton throws ClassCastException
                // instead of the missing-view exception. The same holds for send_button and et_input.
                ImageButton firstButton = (ImageButton) button1;

                View button2;
                id = R.id.send_button;
                button2 = ViewBindings.findChildViewById(rootView, id);
                if (button2 != null) {
                    ImageButton secondButton = (ImageButton) button2;

                    View editText;
                    id = R.id.et_input;
                    editText = ViewBindings.findChildViewById(rootView, id);
                    if (editText != null) {
                        EditText inputText = (EditText) editText;

                        // The root must be a LinearLayout, or this cast throws ClassCastException
                        // after every child was found.
                        return new InputBarBinding((LinearLayout) rootView, firstButton, secondButton,
                                inputText);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
