/*
 * Edits a numeric keypad widget: its name and a gray or blue skin, previewed in a half-size
 * container. setWidgetInfoAndNotify turns the incoming info into editable keypad info, then fills
 * the title, the name field and the preview frame from it. The two theme buttons change the skin
 * and the matching frame in place, and getWidgetInfo copies the typed name back before handing the
 * info out. initWidget must run first, since every other method uses the views bindViews finds.
 */
package com.galsario.remote.xpad.wizard.keys;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsario.remote.xpad.dialog.BaseWidgetFragment;
import com.galsario.remote.xpad.editor.EditableNumericKeypadInfo;
import com.galsario.remote.xpad.profile.dao.LayoutGravity;
import com.galsario.remote.xpad.profile.dao.NumericKeypadInfo;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;


public class NumericKeypadPage extends BaseWidgetFragment {

    private TextView        titleView;
    private TextView        nameInput;
    private ImageView       grayThemeButton;
    private ImageView       blueThemeButton;
    private LinearLayout    keypadContainer;

    public NumericKeypadPage(View rootView, int title, WidgetCallback callback, Context ctx) {
        super(rootView, title, callback, ctx);
    }

    /**
     * Existing keypad info is kept, but the gravity, layout, size and gray skin below are applied
     * to it either way, replacing any earlier values.
     */
    private void ensureKeypadInfo() {
        if ((widgetInfo == null) || !(widgetInfo instanceof NumericKeypadInfo)) {
            widgetInfo = new EditableNumericKeypadInfo();
        }
        EditableNumericKeypadInfo keypadInfo = (EditableNumericKeypadInfo) widgetInfo;

        keypadInfo.setGravity(LayoutGravity.LEFT_TOP);
        keypadInfo.setLayout(100, 0, 100, 0);
        keypadInfo.setSize(290, 360);
        keypadInfo.setSkin(null, null, "csg_numerickeypad_base_gray", null);

    }

    private void bindViews(Context ctx) {
        titleView = (TextView) rootView.findViewById(R.id.titleLabel);
        nameInput = (TextView) rootView.findViewById(R.id.name_input);
        keypadContainer = (LinearLayout) rootView.findViewById(R.id.keypad_container);

        grayThemeButton = (ImageView) rootView.findViewById(R.id.keypad_theme_gray_btn);
        blueThemeButton = (ImageView) rootView.findViewById(R.id.keypad_theme_blue_bnt);

        titleView.setText(R.string.numeric_keypad_title);

        // The preview is drawn at half size in both directions.
        keypadContainer.setScaleX(0.5f);
        keypadContainer.setScaleY(0.5f);
        // The preview only displays; it takes no taps or focus.
        keypadContainer.setClickable(false);
        keypadContainer.setFocusable(false);

        grayThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until keypad info exists.
                if ((widgetInfo != null) && (widgetInfo instanceof NumericKeypadInfo)) {
                    ((NumericKeypadInfo) widgetInfo).setSkin(null, null,
                            "csg_numerickeypad_base_gray", null);

                    // Gray skin pairs with keypad_frame, the same pairing setWidgetInfoAndNotify
                    // uses when loading.
                    keypadContainer.setBackgroundResource(R.drawable.keypad_frame);
                }
            }
        });

        blueThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((widgetInfo != null) && (widgetInfo instanceof NumericKeypadInfo)) {
                    ((NumericKeypadInfo) widgetInfo).setSkin(null, null,
                            "csg_numerickeypad_base_blue", null);

                    // Blue skin pairs with the blue transparent frame.
                    keypadContainer.setBackgroundResource(R.drawable.keypad_trans_frame_blue);
                }
            }
        });
    }

    /**
     * Copies the name field into the info; a null info is left alone.
     */
    private void applyName(EditableNumericKeypadInfo keypadInfo) {
        if (keypadInfo == null) {
            return;
        }

        keypadInfo.setName(nameInput.getText().toString());
    }

    @Override
    protected void onWidgetInfoChanged() {
        titleView.setText(R.string.numeric_keypad_changed_title);
    }

    @Override
    protected WidgetInfo getWidgetInfo() {
        // The typed name is written back each time the info is read, so edits in the field are
        // never lost on save.
        applyName((EditableNumericKeypadInfo) widgetInfo);
        return super.getWidgetInfo();
    }

    @Override
    protected void setWidgetInfoAndNotify(WidgetInfo info, boolean notify) {
        super.setWidgetInfoAndNotify(info, notify);

        // Plain keypad info is copied into the editable type; null or other info gets fresh
        // defaults, so the code below always has editable keypad info.
        if (info instanceof NumericKeypadInfo && !(info instanceof EditableNumericKeypadInfo)) {
            widgetInfo = new EditableNumericKeypadInfo((NumericKeypadInfo) info);
        } else if (!(info instanceof EditableNumericKeypadInfo)) {
            ensureKeypadInfo();
        }

        EditableNumericKeypadInfo keypadInfo = (EditableNumericKeypadInfo) widgetInfo;

        String typeLabel = rootView.getResources().getString(R.string.numeric_keypad_label);
        // The button label is rewritten only when not notifying; the button is enabled in every
        // case.
        if (!notify) {
            button.setText(button.getResources().getString(R.string.widget_button_prefix) + " " + typeLabel);
        }
        button.setEnabled(true);

        // Appends the type label to whatever title text is currently shown.
        titleView.append(" " + typeLabel);

        // An empty or null name falls back to the type label as the default.
        if (!TextUtils.isEmpty(keypadInfo.getName())) {
            nameInput.setText(keypadInfo.getName());
        }
        else {
            nameInput.setText(typeLabel);
        }

        String bkupFile = keypadInfo.getBackgroundUp();
        // Only a background named for the blue skin, in any letter case, gets the blue frame;
        // every other value gets the gray frame.
        if (!TextUtils.isEmpty(bkupFile)
                && ("csg_numerickeypad_base_blue".equalsIgnoreCase(bkupFile))) {
            keypadContainer.setBackgroundResource(R.drawable.keypad_trans_frame_blue);
        }
        else {
            keypadContainer.setBackgroundResource(R.drawable.keypad_frame);
        }
    }

    @Override
    protected void initWidget(Context ctx) {
        // Only views are bound here; the info itself arrives later through setWidgetInfoAndNotify.
        bindViews(ctx);
    }
}
