/*
 * Binds the toolbar layout, a FrameLayout root, to typed fields for ten descendants: image views
 * and image buttons, two nested layout groups and two text views. bind resolves them one after
 * another in the constructor's argument order and leaves the labelled block at the first miss, so
 * only one id is reported even when several are absent. Both inflate overloads build the tree and
 * end in bind, which builds the binding only when every lookup succeeded.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToolbarBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Fields follow constructor order rather than numeric order: three, two, five, six, one.
     */
    @NonNull
    public final AppCompatImageView imageThree;

    @NonNull
    public final AppCompatImageButton imageTwo;

    @NonNull
    public final AppCompatImageView imageFive;

    @NonNull
    public final AppCompatImageView imageSix;

    @NonNull
    public final AppCompatImageButton imageOne;

    @NonNull
    public final LinearLayout layoutGroupLeft;

    @NonNull
    public final FrameLayout layoutRight;

    @NonNull
    public final LinearLayout layoutRight2;

    @NonNull
    public final AppCompatTextView textCombo;

    @NonNull
    public final TextView textNotice;

    /**
     * Several parameters share a type, three AppCompatImageView and two AppCompatImageButton among
     * them, so swapped arguments would still compile; the call in bind must keep this exact order.
     */
    private ToolbarBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView imageThree,
            @NonNull AppCompatImageButton imageTwo, @NonNull AppCompatImageView imageFive,
            @NonNull AppCompatImageView imageSix, @NonNull AppCompatImageButton imageOne,
            @NonNull LinearLayout layoutGroupLeft, @NonNull FrameLayout layoutRight,
            @NonNull LinearLayout layoutRight2, @NonNull AppCompatTextView textCombo,
            @NonNull TextView textNotice) {
        this.rootView = rootView;
        this.imageThree = imageThree;
        this.imageTwo = imageTwo;
        this.imageFive = imageFive;
        this.imageSix = imageSix;
        this.imageOne = imageOne;
        this.layoutGroupLeft = layoutGroupLeft;
        this.layoutRight = layoutRight;
        this.layoutRight2 = layoutRight2;
        this.textCombo = textCombo;
        this.textNotice = textNotice;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attachToParent true needs a non-null parent
        // for the addView call below.
        View root = inflater.inflate(R.layout.toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            id = R.id.image_three;
            AppCompatImageView imageThree = ViewBindings.findChildViewById(rootView, id);
            if (imageThree == null) {
                break missingId;
            }

            id = R.id.image_two;
            // Each assignment casts to the declared type, so a view whose id matches but whose
            // class differs, such as an image_two that is a plain ImageView rather than an
            // AppCompatImageButton, throws ClassCastException instead of taking the missing-view
            // path.
            AppCompatImageButton imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = R.id.image_five;
            AppCompatImageView imageFive = ViewBindings.findChildViewById(rootView, id);
            if (imageFive == null) {
                break missingId;
            }

            id = R.id.image_six;
            AppCompatImageView imageSix = ViewBindings.findChildViewById(rootView, id);
            if (imageSix == null) {
                break missingId;
            }

            id = R.id.image_one;
            AppCompatImageButton imageOne = ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = R.id.layout_group_left;
            LinearLayout layoutGroupLeft = ViewBindings.findChildViewById(rootView, id);
            if (layoutGroupLeft == null) {
                break missingId;
            }

            id = R.id.layout_right;
            FrameLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
            if (layoutRight == null) {
                break missingId;
            }

            id = R.id.layout_right2;
            // layout_right2 must be a LinearLayout while layout_right above is a FrameLayout, so
            // changing either view's class in the layout breaks its own cast.
            LinearLayout layoutRight2 = ViewBindings.findChildViewById(rootView, id);
            if (layoutRight2 == null) {
                break missingId;
            }

            id = R.id.text_combo;
            AppCompatTextView textCombo = ViewBindings.findChildViewById(rootView, id);
            if (textCombo == null) {
                break missingId;
            }

            id = R.id.text_notice;
            // textNotice accepts any TextView, while text_combo above must be an AppCompatTextView
            // or a subclass of it.
            TextView textNotice = ViewBindings.findChildViewById(rootView, id);
            if (textNotice == null) {
                break missingId;
            }

            return new ToolbarBinding((FrameLayout) rootView, imageThree, imageTwo, imageFive,
                    imageSix, imageOne, layoutGroupLeft, layoutRight, layoutRight2, textCombo,
                    textNotice);
        }
        // Example: if image_five and text_notice are both missing, id was left at R.id.image_five,
        // since the break at its check skipped every later lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
