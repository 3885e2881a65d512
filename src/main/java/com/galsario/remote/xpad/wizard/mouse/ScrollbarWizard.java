/*
 * Edits either a scrollbar or a scroll-wheel widget in one dialog fragment, branching on the
 * runtime type of the inherited widgetInfo. setWidgetInfoAndNotify loads the widget into the
 * views. It sets the name field, turns the stored sensitivity into seek-bar progress and picks a
 * gray or blue preview from the stored background skin name. The two skin buttons write a skin
 * into widgetInfo as soon as they are clicked. getWidgetInfo copies the name and seek-bar value
 * back just before the base class hands the object out. Views are looked up in initWidget, so that
 * call has to come before any method that touches them.
 */
package com.galsario.remote.xpad.wizard.mouse;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsario.remote.xpad.dialog.BaseWidgetFragment;
import com.galsario.remote.xpad.editor.EditableScrollWheelInfo;
import com.galsario.remote.xpad.editor.EditableScrollbarInfo;
import com.galsario.remote.xpad.profile.dao.ScrollWheelInfo;
import com.galsario.remote.xpad.profile.dao.ScrollbarInfo;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;


public class ScrollbarWizard extends BaseWidgetFragment {

    /**
     * Seek-bar steps per unit of sensitivity: progress is divided by this to get the offset above
     * MIN_SENSITIVITY, so one step is 0.1.
     */
    public static final float SENSITIVITY_SCALE = 10f;
    public static final float MIN_SENSITIVITY   = 1f;
    /**
     * Upper bound of 10, which puts the top of the usable progress range at (10 - 1) * 10 = 90.
     */
    public static final float MAX_SENSITIVITY   = MIN_SENSITIVITY + 9f;

    private ImageView grayButton;
    private ImageView blueButton;

    private ImageView previewImage;

    private TextView titleView;
    private TextView nameView;
    private SeekBar  sensitivityBar;

    public ScrollbarWizard(View button, int width, WidgetCallback callback, Context context) {
        super(button, width, callback, context);
    }

    @Override
    protected void initWidget(Context context) {
        initViews(context);
    }

    /**
     * Caches the views from rootView and wires the two skin buttons; rootView has to be inflated
     * before this runs.
     */
    private void initViews(Context context) {

        titleView = (TextView) rootView.findViewById(R.id.wizard_title);
        nameView = (TextView) rootView.findViewById(R.id.widget_name);
        sensitivityBar = (SeekBar) rootView.findViewById(R.id.sensitivity_seekbar);
        previewImage = (ImageView) rootView.findViewById(R.id.widget_preview);
        grayButton = (ImageView) rootView.findViewById(R.id.skin_option_default);
        blueButton = (ImageView) rootView.findViewById(R.id.skin_option_blue);

        titleView.setText(R.string.wizard_title_initial);

        // Writes the gray skin into the current widget and refreshes the preview at once; a widget
        // of neither type is left unchanged.
        grayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WidgetInfo widgetInfo = ScrollbarWizard.this.widgetInfo;

                if (ScrollbarWizard.this.widgetInfo instanceof ScrollbarInfo) {
                    widgetInfo.setSkin("csg_scrollbar_nub", null, "csg_scrollbar_gray", null);
                    previewImage.setImageResource(R.drawable.preview_scrollbar_gray);
                } else if (widgetInfo instanceof ScrollWheelInfo) {
                    widgetInfo.setSkin("csg_scrollwheel_calibration", null, "csg_scrollwheel_gray", null);
                    previewImage.setImageResource(R.drawable.preview_scrollwheel_gray);
                }
            }
        });

        // Works like the gray handler but uses the blue skin names, the same strings
        // setWidgetInfoAndNotify compares against to choose the blue preview.
        blueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WidgetInfo widgetInfo = ScrollbarWizard.this.widgetInfo;

                if (ScrollbarWizard.this.widgetInfo instanceof ScrollbarInfo) {
                    widgetInfo.setSkin("csg_scrollbar_nub", null, "csg_scrollbar_blue", null);
                    previewImage.setImageResource(R.drawable.preview_scrollbar_blue);
                } else if (widgetInfo instanceof ScrollWheelInfo) {
                    widgetInfo.setSkin("csg_scrollwheel_calibration", null, "csg_scrollwheel_blue", null);
                    previewImage.setImageResource(R.drawable.preview_scrollwheel_blue);
                }
            }
        });
    }

    /**
     * Copies the edited name and sensitivity into a scrollbar info; null is ignored.
     */
    private void applyScrollbarInfo(final EditableScrollbarInfo info) {
        if (info == null) {
            return;
        }
        info.setName(nameView.getText().toString());
        // getProgress() is an int but SENSITIVITY_SCALE is a float, so the division keeps
        // fractions: progress 33 gives 33 / 10 + 1 = 4.3.
        info.setSensitivity((sensitivityBar.getProgress() / SENSITIVITY_SCALE) + MIN_SENSITIVITY);
    }

    /**
     * Scroll-wheel twin of applyScrollbarInfo, mapping progress 0 to 90 onto sensitivity 1 to 10
     * the same way.
     */
    private void applyScrollWheelInfo(final EditableScrollWheelInfo info) {
        if (info == null) {
            return;
        }
        info.setName(nameView.getText().toString());
        info.setSensitivity((sensitivityBar.getProgress() / SENSITIVITY_SCALE) + MIN_SENSITIVITY);
    }

    /**
     * Replaces the title text outright; setWidgetInfoAndNotify later appends the widget title to
     * whatever the title view holds.
     */
    @Override
    protected void onWidgetInfoChanged() {
        titleView.setText(R.string.wizard_title_updated);
    }

    /**
     * Flushes view state into widgetInfo before the base class returns it, so callers get the
     * current name and seek-bar position; anything that is not an EditableScrollbarInfo takes the
     * scroll-wheel path.
     */
    @Override
    protected WidgetInfo getWidgetInfo() {

        WidgetInfo widgetInfo = this.widgetInfo;
        if (widgetInfo instanceof EditableScrollbarInfo) {
            applyScrollbarInfo((EditableScrollbarInfo) widgetInfo);
        } else {
            applyScrollWheelInfo((EditableScrollWheelInfo) widgetInfo);
        }

        return super.getWidgetInfo();
    }

    /**
     * Runs the base update first, then fills the views from this.widgetInfo; a null argument stops
     * after the base call and leaves the views as they were.
     */
    @Override
    protected void setWidgetInfoAndNotify(final WidgetInfo widgetInfo, boolean fromEditor) {
        super.setWidgetInfoAndNotify(widgetInfo, fromEditor);

        if (widgetInfo == null) {
            return;
        }

        String name;
        float sensitivity;
        // Starts as the scroll-wheel name and is overwritten in both branches below.
        String defTitle = rootView.getResources().getString(R.string.scroll_wheel_name);
        String title;
        int backDrawableId;

        if (this.widgetInfo instanceof EditableScrollbarInfo) {
            defTitle = rootView.getResources().getString(R.string.scrollbar_name);
            EditableScrollbarInfo info = (EditableScrollbarInfo) this.widgetInfo;
            name = info.getName();
            sensitivity = info.getSensitivity();
            title = defTitle;

            String background_up = info.getBackgroundUp();

            // Only a background named csg_scrollbar_blue, in any letter case, selects the blue
            // preview; null, empty or any other name falls back to gray.
            if (!TextUtils.isEmpty(background_up) && "csg_scrollbar_blue".equalsIgnoreCase(background_up)) {
                backDrawableId = R.drawable.preview_scrollbar_blue;
            } else {
                backDrawableId = R.drawable.preview_scrollbar_gray;
            }
        } else {
            defTitle = this.rootView.getResources().getString(R.string.scroll_wheel_name);
            EditableScrollWheelInfo info = (EditableScrollWheelInfo) this.widgetInfo;
            name = info.getName();
            sensitivity = info.getSensitivity();
            title = defTitle;

            String background_up = info.getBackgroundUp();

            // Same rule for the wheel: only csg_scrollwheel_blue, in any case, gives the blue
            // preview.
            if (!TextUtils.isEmpty(background_up) && "csg_scrollwheel_blue".equalsIgnoreCase(background_up)) {
                backDrawableId = R.drawable.preview_scrollwheel_blue;
            } else {
                backDrawableId = R.drawable.preview_scrollwheel_gray;
            }
        }

        // When the change comes from the editor the trigger button keeps its text; otherwise it
        // becomes the prefix string, a space and the widget title. The button is enabled either
        // way.
        if (!fromEditor) {
            button.setText(button.getResources().getString(R.string.widget_button_prefix) + " " + title);
        }
        button.setEnabled(true);

        // Appends instead of replacing, so the title view shows its current text followed by a
        // space and the widget title.
        titleView.append(" " + title);
        // An empty or null stored name shows the default widget title instead.
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        } else {
            nameView.setText(title);
        }

        // Out-of-range values clamp: below 1 gives 0, above 10 gives 90. The value rounds to the
        // nearest step, so 4.25 gives 32.5, which becomes 33.
        if (MIN_SENSITIVITY > sensitivity) {
            sensitivityBar.setProgress(0);
        } else if (MAX_SENSITIVITY < sensitivity) {
            sensitivityBar.setProgress((int) ((MAX_SENSITIVITY - MIN_SENSITIVITY) * SENSITIVITY_SCALE));
        } else {
            sensitivityBar.setProgress(Math.round((sensitivity - MIN_SENSITIVITY) * SENSITIVITY_SCALE));
        }

        // Applies the preview chosen above from the background skin name.
        previewImage.setImageResource(backDrawableId);
    }
}
