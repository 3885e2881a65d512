/*
 * Shows a seek bar inside a RotationView that works as a spring-loaded scroll control. createView
 * inflates the layout, sets the bar's background and listener and works out the sensitivity as
 * ScrollWheelWidget does: a non-positive profile value becomes 5, then the value is divided by 5.
 * Each progress change sends relative mouse data whose y is the distance from 50 times the
 * sensitivity, and releasing the bar sends once more and snaps it back to 50.
 */
package com.galsario.remote.xpad;

import com.galsario.remote.pcp.v2.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseData;
import com.galsario.remote.xpad.profile.dao.ScrollbarInfo;
import com.galsario.remote.xpad.view.RotationView;


public class ScrollbarWidget extends BaseWidget<RotationView, ScrollbarInfo> {
    private static final float SENSITIVITY_SCALE = 5.0f;
    private static final float SENSITIVITY_DEFAULT = 5.0f;

    /**
     * 0 until createView runs; the listener reads it at each change.
     */
    private float sensitivity;

    private final InputSink inputSink;

    public ScrollbarWidget(InputSink inputSink) {
        this.inputSink = inputSink;
    }

    @Override
    public RotationView createView(ScrollbarInfo mappingTarget) {
        Context context = getHost().getContext();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RotationView rootView = (RotationView) layoutInflater.inflate(R.layout.scrollbar_widget, null);

        Drawable progressBg = getDrawableByName(mappingTarget.getBackgroundUp());

        SeekBar seekView = rootView.findViewById(R.id.scrollBar);
        seekView.setBackgroundDrawable(progressBg);
        seekView.setOnSeekBarChangeListener(changeListener);

        if (0 >= mappingTarget.getSensitivity()) {
            sensitivity = SENSITIVITY_SCALE;
        } else {
            sensitivity = mappingTarget.getSensitivity();
        }
        sensitivity /= SENSITIVITY_DEFAULT;

        return rootView;
    }

    // ----------------------------------------
    // onSeekBarChangeListener
    // ----------------------------------------

    private final SeekBar.OnSeekBarChangeListener changeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            // Progress 70 with sensitivity 1 gives offset -20 and y = -20; progress above 50 sends
            // a negative y, below 50 a positive one.
            final int centre = 50;

            int offset = centre - progress;

            if (inputSink != null) {
                MouseData.MouseDataBuilder builder = new MouseData.MouseDataBuilder()
                        .setFlag(9)
                        .setX(0)
                        .setY(offset * sensitivity)
                        .setAbsolute(false);
                inputSink.setMouseListener(builder.build());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            int centre = 50;
            int offset = centre - seekbar.getProgress();

            if (inputSink != null) {
                MouseData.MouseDataBuilder builder = new MouseData.MouseDataBuilder()
                        .setFlag(9)
                        .setX(0)
                        .setY(offset * sensitivity)
                        .setAbsolute(false);
                inputSink.setMouseListener(builder.build());
            }

            // Snapping back fires onProgressChanged again when progress was not already 50, and
            // since fromUser is not checked there, that sends a final y of 0.
            seekbar.setProgress(centre);
        }
    };
}
