/*
 * Edits a track-point widget: a name, a sensitivity seek bar, a red or blue skin and a mode picked
 * from a spinner. The skin buttons and the spinner write into widgetInfo at once, and only when it
 * is a TrackPointInfo. Name and sensitivity are copied back only when getWidgetInfo is called.
 * setWidgetInfoAndNotify runs the base update, then loads the stored values into the views and
 * resolves the preview image from the stored foreground skin name.
 */
package com.galsario.remote.xpad.wizard.mouse;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.galsario.remote.xpad.dialog.BaseWidgetFragment;
import com.galsario.remote.xpad.profile.dao.TrackPointInfo;
import com.galsario.remote.xpad.profile.dao.WidgetInfo;


public class TrackPointWizard extends BaseWidgetFragment {

    /**
     * One hundred seek-bar steps per sensitivity unit, so each step is 0.01 and the range 1 to 2
     * covers progress 0 to 100.
     */
    public static final float SENSITIVITY_SCALE = 100f;
    public static final float MIN_SENSITIVITY   = 1f;
    public static final float MAX_SENSITIVITY   = MIN_SENSITIVITY + 1f;

    private Spinner modeSpinner;
    private ImageView redButton;
    private ImageView blueButton;

    private ImageView previewImage;

    private TextView titleView;
    private TextView nameView;
    private SeekBar  sensitivityBar;

    public TrackPointWizard(View button, int width, WidgetCallback callback, Context context) {
        super(button, width, callback, context);
    }

    @Override
    protected void initWidget(Context context) {
        initViews(context);
    }

    private void initViews(Context context) {

        titleView = (TextView) rootView.findViewById(R.id.wizard_title);
        nameView = (TextView) rootView.findViewById(R.id.widget_name);
        previewImage = (ImageView) rootView.findViewById(R.id.widget_preview);
        redButton = (ImageView) rootView.findViewById(R.id.skin_option_default);
        blueButton = (ImageView) rootView.findViewById(R.id.skin_option_blue);
        sensitivityBar = (SeekBar) rootView.findViewById(R.id.sensitivity_seekbar);
        modeSpinner = (Spinner) rootView.findViewById(R.id.trackpoint_mode_spinner);

        titleView.setText(R.string.wizard_title_initial);
        // Default preview before any widget is loaded; the base image goes in the view background,
        // so the red or blue image is drawn over it.
        previewImage.setImageResource(R.drawable.preview_trackpoint_red);
        previewImage.setBackgroundResource(R.drawable.preview_trackpoint_base);

        // Red skin changes only the first skin name and keeps the base name; ignored unless
        // widgetInfo is a TrackPointInfo.
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (widgetInfo != null && widgetInfo instanceof TrackPointInfo) {
                    ((TrackPointInfo) widgetInfo).setSkin("csg_trackpoint_red", null, "csg_trackpoint_base", null);
                    previewImage.setImageResource(R.drawable.preview_trackpoint_red);
                }
            }
        });

        blueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (widgetInfo != null && widgetInfo instanceof TrackPointInfo) {
                    ((TrackPointInfo) widgetInfo).setSkin("csg_trackpoint_blue", null, "csg_trackpoint_base", null);
                    previewImage.setImageResource(R.drawable.preview_trackpoint_blue);
                }
            }
        });

        // Spinner entries come from the trackpoint_modes array, and the selected position is
        // stored as the mode number, so the array order fixes what each stored value means.
        String[] trackPointSpinnerList = context.getResources().getStringArray(R.array.trackpoint_modes);
        ArrayAdapter<String> textSizeSpinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, trackPointSpinnerList);
        textSizeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(textSizeSpinnerAdapter);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores the row index directly: the first entry is mode 0, the second mode 1, and
                // so on.
                if (widgetInfo != null && widgetInfo instanceof TrackPointInfo) {
                    ((TrackPointInfo) widgetInfo).setTpmode(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Copies the edited name and sensitivity into the info; null is ignored.
     */
    private void applyTrackPointInfo(final TrackPointInfo info) {

        if (info == null) {
            return;
        }
        info.setName(nameView.getText().toString());
        // Float division keeps the fraction: progress 37 gives 37 / 100 + 1 = 1.37.
        info.setSensitivity((sensitivityBar.getProgress() / SENSITIVITY_SCALE) + MIN_SENSITIVITY);
    }

    @Override
    protected void onWidgetInfoChanged() {
        titleView.setText(R.string.wizard_title_updated);
    }

    @Override
    protected WidgetInfo getWidgetInfo() {

        // Only a TrackPointInfo is updated from the views; any other object reaches the base class
        // unchanged.
        WidgetInfo widgetInfo = this.widgetInfo;
        if (widgetInfo instanceof TrackPointInfo) {
            applyTrackPointInfo((TrackPointInfo) widgetInfo);
        }

        return super.getWidgetInfo();
    }

    @Override
    protected void setWidgetInfoAndNotify(final WidgetInfo widgetInfo, boolean fromEditor) {
        // Base update runs first; a null argument stops there and the views keep their previous
        // contents.
        super.setWidgetInfoAndNotify(widgetInfo, fromEditor);

        if (widgetInfo == null) {
            return;
        }

        String name;
        float sensitivity;
        String defTitle = rootView.getResources().getString(R.string.trackpoint_name);
        String title;

        // Reads this.widgetInfo, not the argument, and treats it as a TrackPointInfo.
        TrackPointInfo info = (TrackPointInfo) this.widgetInfo;
        name = info.getName();
        sensitivity = info.getSensitivity();
        title = defTitle;

        // Outside the editor the trigger button is relabelled as the prefix, a space and the
        // title; it is enabled in both cases.
        if (!fromEditor) {
            button.setText(button.getResources().getString(R.string.widget_button_prefix) + " " + title);
        }
        button.setEnabled(true);

        // Appends a space and the title to whatever the title view already shows.
        titleView.append(" " + title);

        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        } else {
            nameView.setText(title);
        }

        // The preview drawable is looked up from the stored foreground skin name, not picked from
        // the red and blue options.
        previewImage.setImageResource(xpadManager.getDrawableId(info.getForegroundUp()));
        // Selects the spinner row whose index equals the stored mode number.
        modeSpinner.setSelection(info.getTpmode());

        // Out-of-range values clamp to 0 or 100. In range, the value rounds to the nearest step.
        if (MIN_SENSITIVITY > sensitivity) {
            sensitivityBar.setProgress(0);
        } else if (MAX_SENSITIVITY < sensitivity) {
            sensitivityBar.setProgress((int) ((MAX_SENSITIVITY - MIN_SENSITIVITY) * SENSITIVITY_SCALE));
        } else {
            sensitivityBar.setProgress(Math.round((sensitivity - MIN_SENSITIVITY) * SENSITIVITY_SCALE));
        }
    }
}
