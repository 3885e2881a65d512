/*
 * Binds the whiteboard_menu3 layout, a LinearLayout root, to typed fields for two radio buttons, a
 * radio group, a WBMenuPreview and a size seek bar. bind resolves the five children in field order
 * and throws at the first absent one, naming its id, so a returned binding holds no null view;
 * both inflate overloads build the tree and end in bind.
 */
package app.binding;

import com.galsario.remote.pcp.v2.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.galsario.remote.whiteboard.WBMenuPreview;

public final class WhiteboardMenuBinding3 implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RadioButton btnBrush;

    @NonNull
    public final RadioGroup groupMenu;

    @NonNull
    public final WBMenuPreview previewColor;

    @NonNull
    public final SeekBar seekbarSize;

    @NonNull
    public final RadioButton textButton;

    /**
     * btnBrush and textButton share the RadioButton type, so swapping them at the call in bind
     * would compile; the order must match this list.
     */
    private WhiteboardMenuBinding3(@NonNull LinearLayout rootView,
            @NonNull RadioButton btnBrush, @NonNull RadioGroup groupMenu,
            @NonNull WBMenuPreview previewColor, @NonNull SeekBar seekbarSize,
            @NonNull RadioButton textButton) {
        this.rootView = rootView;
        this.btnBrush = btnBrush;
        this.groupMenu = groupMenu;
        this.previewColor = previewColor;
        this.seekbarSize = seekbarSize;
        this.textButton = textButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WhiteboardMenuBinding3 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WhiteboardMenuBinding3 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attachToParent true needs a non-null parent
        // for the addView call below.
        View root = inflater.inflate(R.layout.whiteboard_menu3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WhiteboardMenuBinding3 bind(@NonNull View rootView) {
        // Each failed lookup leaves the block with the id of the missing view.
        int id;
        missingId: {
            id = R.id.btn_brush;
            RadioButton btnBrush = ViewBindings.findChildViewById(rootView, id);
            if (btnBrush == null) {
                break missingId;
            }

            id = R.id.group_menu;
            RadioGroup groupMenu = ViewBindings.findChildViewById(rootView, id);
            if (groupMenu == null) {
                break missingId;
            }

            id = R.id.preview_color;
            // The class is checked at this assignment: a view with this id that is not a
            // WBMenuPreview throws ClassCastException rather than the missing-view exception.
            WBMenuPreview previewColor = ViewBindings.findChildViewById(rootView, id);
            if (previewColor == null) {
                break missingId;
            }

            id = R.id.seekbar_size;
            SeekBar seekbarSize = ViewBindings.findChildViewById(rootView, id);
            if (seekbarSize == null) {
                break missingId;
            }

            id = R.id.text_button;
            RadioButton textButton = ViewBindings.findChildViewById(rootView, id);
            if (textButton == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all five lookups succeed.
            return new WhiteboardMenuBinding3((LinearLayout) rootView, btnBrush, groupMenu,
                    previewColor, seekbarSize, textButton);
        }
        // For example, with seekbar_size missing, id holds R.id.seekbar_size and text_button is
        // never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
