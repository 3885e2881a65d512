/*
 * Shows a scroll wheel that turns wheel changes into relative mouse data sent to the InputSink.
 * createView centres a 30 by 100 dp ScrollWheelView in a frame, sets its background, interpolator
 * and change listener, and works out the sensitivity; sendScroll then scales each wheel value by
 * it and sends it as the y of the mouse data.
 */
package com.galsario.remote.xpad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;

import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseData;
import com.galsario.remote.session.widgetview.scrollbar.ScrollWheelView;
import com.galsario.remote.xpad.profile.dao.ScrollWheelInfo;

public class ScrollWheelWidget extends BaseWidget<View, ScrollWheelInfo> {
    private static final float SENSITIVITY_SCALE = 5.0f;
    private static final float SENSITIVITY_DEFAULT = 5.0f;

    private final InputSink inputSink;

    /**
     * Set in createView; 0 until then, which would scale every scroll to 0.
     */
    private float sensitivity;

    public ScrollWheelWidget(InputSink inputSink) {
        this.inputSink = inputSink;
    }

    private void sendScroll(ScrollWheelView wheel, int scroll) {
        inputSink.setMouseListener(new MouseData.MouseDataBuilder()
                .setFlag(9)
                .setX(0)
                .setY(scroll * sensitivity)
                .setAbsolute(false)
                .build());
    }

    @Override
    public View createView(ScrollWheelInfo mappingTarget) {
        Context context = getHost().getContext();

        FrameLayout rootView = new FrameLayout(context);

        ScrollWheelView wheelView = new ScrollWheelView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(30), dpToPx(100));
        params.gravity = Gravity.CENTER;
        wheelView.setWheelBg(DrawableLoader.load(mappingTarget.getBackgroundUp()));
        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
        wheelView.setSize(30, 100);
        wheelView.setChangingListener(this::sendScroll);

        // A non-positive profile value falls back to 5; dividing by 5 makes that default 1.0, so a
        // profile value of 10 gives 2.0 and a wheel change of 3 sends y = 6.
        if (0 >= mappingTarget.getSensitivity()) {
            sensitivity = SENSITIVITY_SCALE;
        } else {
            sensitivity = mappingTarget.getSensitivity();
        }
        sensitivity /= SENSITIVITY_DEFAULT;

        rootView.addView(wheelView, params);
        // Touches anywhere in the frame are passed to the wheel and always consumed.
        rootView.setOnTouchListener((v, event) -> {
            wheelView.dispatchTouchEvent(event);
            return true;
        });

        return rootView;
    }

}
