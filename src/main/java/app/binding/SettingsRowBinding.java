/*
 * Binds the layout named grid_card into typed fields: its LinearLayout root carries a title, two
 * CheckedTextViews, a SeekBar, two FrameLayout panes and a footer. The root is exposed both
 * through getRoot and as the public contentRow. bind looks the children up in a fixed order and
 * aborts with a NullPointerException naming the first missing id. Only when all are found does it
 * call the constructor.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LinearLayout contentRow;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final FrameLayout leftPane;

    @NonNull
    public final CheckedTextView optionOne;

    @NonNull
    public final CheckedTextView optionTwo;

    @NonNull
    public final FrameLayout rightPane;

    @NonNull
    public final SeekBar slider;

    @NonNull
    public final TextView titleText;

    /**
     * Arguments are positional and follow the order bind resolves views in. optionOne and
     * optionTwo share a type, as do leftPane and rightPane and the two TextViews, so swapping any
     * pair in a call would compile and mix up the fields.
     */
    private SettingsRowBinding(@NonNull LinearLayout root, @NonNull TextView titleText,
            @NonNull LinearLayout contentRow, @NonNull CheckedTextView optionOne,
            @NonNull CheckedTextView optionTwo, @NonNull SeekBar slider,
            @NonNull FrameLayout leftPane, @NonNull FrameLayout rightPane,
            @NonNull TextView footerText) {
        this.root = root;
        this.titleText = titleText;
        this.contentRow = contentRow;
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.slider = slider;
        this.leftPane = leftPane;
        this.rightPane = rightPane;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SettingsRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The resource inflated is grid_card. Pointing this at another layout requires that layout
        // to carry every id bind looks for, with a LinearLayout root.
        View root = inflater.inflate(R.layout.grid_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsRowBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // titleText is looked up before the root is cast. A root missing title_text therefore
        // reports that id even if the root is not a LinearLayout. A non-LinearLayout root with
        // title_text present throws ClassCastException at the cast instead.
        missingId: {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root layout is also bound as a field.
            LinearLayout contentRow = (LinearLayout) rootView;

            id = R.id.option_one;
            CheckedTextView optionOne = ViewBindings.findChildViewById(rootView, id);
            if (optionOne == null) {
                break missingId;
            }

            id = R.id.option_two;
            CheckedTextView optionTwo = ViewBindings.findChildViewById(rootView, id);
            if (optionTwo == null) {
                break missingId;
            }

            id = R.id.slider;
            SeekBar slider = ViewBindings.findChildViewById(rootView, id);
            if (slider == null) {
                break missingId;
            }

            id = R.id.left_pane;
            FrameLayout leftPane = ViewBindings.findChildViewById(rootView, id);
            if (leftPane == null) {
                break missingId;
            }

            id = R.id.right_pane;
            FrameLayout rightPane = ViewBindings.findChildViewById(rootView, id);
            if (rightPane == null) {
                break missingId;
            }

            // The footer id is settings_footer_text, not footer_text, so a layout using the
            // shorter id fails here. If this is the only gap, the message names
            // settings_footer_text after six successful lookups.
            id = R.id.settings_footer_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // contentRow is the cast root and fills both the root and contentRow slots, so
            // getRoot() and contentRow are the same object.
            return new SettingsRowBinding(contentRow, titleText, contentRow,
                    optionOne, optionTwo, slider, leftPane, rightPane, footerText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
