/*
 * Drives two on-screen mouse buttons placed in a container and turns touches on them into mouse
 * events at the current cursor position. Each button's touches go to its own GestureDetector2. A
 * tap sends a button down followed by up, while a long press sends only down and latches the
 * button until a tap, the end of a double tap, or releaseButtons sends the matching up. The latch
 * lives in leftPressed and rightPressed and is mirrored by each view's selected state.
 * createButtons must run before the touch paths, moveButton, measureWidth or removeButtons,
 * because these dereference the widgets without null checks.
 */
package com.galsario.remote.session.trackpad;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galsario.gesture.GestureDetector2;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.input.mouse.MouseData;
import com.galsario.remote.session.widgetview.WidgetConfig;
import com.galsario.remote.session.widgetview.mouse.BottomLeftPositioner;
import com.galsario.remote.session.widgetview.mouse.BottomRightPositioner;
import com.galsario.remote.session.widgetview.mouse.MouseButtonConfig;
import com.galsario.remote.session.widgetview.mouse.MouseLeftPrefs;
import com.galsario.remote.session.widgetview.mouse.MouseRightPrefs;
import com.galsario.remote.session.widgetview.mouse.TrackpadWidget;
import com.galsario.remote.utils.ViewUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackpadController {
    private final Logger LOG = LoggerFactory.getLogger("ST-Trackpad");

    private final Context context;
    private final RelativeLayout container;
    /**
     * Supplies the cursor coordinates for every event and receives the hotkey after a left tap.
     */
    private final com.galsario.remote.session.trackpad.TrackpadListener cursor;
    private final SharedPreferences prefs;
    private final InputSink inputSender;
    /**
     * The value 3 adds a delay between the left down and up events in onLeftTap.
     */
    private final int mode;
    private final GestureDetector2 leftGesture;
    private final GestureDetector2 rightGesture;

    /**
     * Receives the event that ends a left double tap; it must be set through setListener before
     * such a gesture, because that callback calls it without a null check.
     */
    private TrackpadListener listener;

    /**
     * Kept so createButtons can apply the last value to freshly created widgets.
     */
    private float scaleFactor = 1.0f;

    /**
     * Set by a long press and cleared by a tap, a double-tap end or releaseButtons; while true,
     * the button's up event has not yet been sent.
     */
    private boolean leftPressed = false;
    private boolean rightPressed = false;

    private TrackpadWidget leftButton;
    private TrackpadWidget rightButton;

    public TrackpadController(RelativeLayout container, com.galsario.remote.session.trackpad.TrackpadListener cursor, SharedPreferences prefs, InputSink inputSender, int mode) {
        this.context = container.getContext();
        this.container = container;
        this.cursor = cursor;
        this.prefs = prefs;
        this.inputSender = inputSender;
        this.mode = mode;

        // The detectors and callbacks are wired here, but they only receive events once
        // createButtons attaches touch listeners to the button views.
        leftGesture = new GestureDetector2(context);
        GestureDetector2.EmptyGestureListener leftGestureListener = new GestureDetector2.EmptyGestureListener() {
            @Override
            public boolean onLongPress(MotionEvent event) {
                onLeftLongPress();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                onLeftTap();
                return true;
            }
        };
        leftGesture.setGestureListener(leftGestureListener);
        leftGesture.setDoubleTapListener(new GestureDetector2.EmptyDoubleTapListener() {
            @Override
            public boolean onDoubleTapEnd(MotionEvent event) {
                // Forwarded before the release, so the listener sees every left double tap,
                // latched or not.
                listener.onEvent(event);

                // Release the button if it is locked in pressed state
                if (leftPressed) {
                    leftPressed = false;
                    inputSender.setMouseListener(new MouseData.MouseDataBuilder()
                            .setFlag(2) // left button up
                            .setX(cursor.getCursorX())
                            .setY(cursor.getCursorY())
                            .setPointerId(0)
                            .build());
                    leftButton.getImageView().setSelected(false);
                }
                return true;
            }
        });


        rightGesture = new GestureDetector2(context);
        GestureDetector2.EmptyGestureListener rightGestureListener = new GestureDetector2.EmptyGestureListener() {
            @Override
            public boolean onLongPress(MotionEvent event) {
                onRightLongPress();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                onRightTap();
                return true;
            }
        };
        rightGesture.setGestureListener(rightGestureListener);
        rightGesture.setDoubleTapListener(new GestureDetector2.EmptyDoubleTapListener() {
            // Release the button if it is locked in pressed state
            @Override
            public boolean onDoubleTapEnd(MotionEvent event) {
                // Unlike the left side, a right double tap is not forwarded to the listener.
                if (rightPressed) {
                    rightPressed = false;
                    inputSender.setMouseListener(new MouseData.MouseDataBuilder()
                            .setFlag(7) // right button up
                            .setX(cursor.getCursorX())
                            .setY(cursor.getCursorY())
                            .setPointerId(0)
                            .build());
                    rightButton.getImageView().setSelected(false);
                }
                return true;
            }
        });
    }

    /**
     * Highlights the button on down and clears the highlight on up unless the button is latched,
     * so a locked button stays visibly pressed. It always returns true, so the view consumes the
     * whole gesture.
     */
    private boolean onLeftTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setSelected(true);
        } else if (MotionEvent.ACTION_UP == event.getAction() && (!leftPressed)) {
            view.setSelected(false);
        }
        leftGesture.onTouch(view, event);
        return true;
    }

    /**
     * Same as onLeftTouch, for the right button and its latch.
     */
    private boolean onRightTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setSelected(true);
        } else if (MotionEvent.ACTION_UP == event.getAction() && (!rightPressed)) {
            view.setSelected(false);
        }
        rightGesture.onTouch(view, event);
        return true;
    }

    private void onLeftTap() {
        float x = cursor.getCursorX();
        float y = cursor.getCursorY();
        // The builder is reused, and only the flag changes between the events it builds.
        MouseData.MouseDataBuilder builder = new MouseData.MouseDataBuilder()
                .setX(x)
                .setY(y)
                .setPointerId(0);

        // Unlock when pressed again or trigger tap
        if (leftPressed) {
            leftPressed = false;
            leftButton.getImageView().setSelected(false);
            inputSender.setMouseListener(builder.setFlag(2).build()); // left button up
        } else {
            inputSender.setMouseListener(builder.setFlag(1).build()); // left button down
            // In mode 3 the down and up events are 150 ms apart, and the sleep blocks the thread
            // delivering the gesture. An interruption only restores the interrupt flag, so the up
            // event is still sent.
            if (3 == mode) {
                try {
                    Thread.sleep(150);
                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                }
            }
            // The hotkey coordinates are truncated to int, so a cursor at 12.7 gives 12.
            inputSender.setMouseListener(builder.setFlag(2).build()); // left button up

            // then the hotkey at the cursor
            cursor.onHotkey((int) x, (int) y);
        }
    }

    /**
     * Only the down event is sent; the up comes later from a tap, a double-tap end or
     * releaseButtons.
     */
    private void onLeftLongPress() {
        leftPressed = true;
        float x = cursor.getCursorX();
        float y = cursor.getCursorY();
        // Lock until pressed again
        inputSender.setMouseListener(new MouseData.MouseDataBuilder()
                .setX(x)
                .setY(y)
                .setPointerId(0)
                .setFlag(1) // left button down
                .build());
    }

    /**
     * Unlike the left tap, there is no mode delay and no hotkey.
     */
    private void onRightTap() {
        float x = cursor.getCursorX();
        float y = cursor.getCursorY();
        MouseData.MouseDataBuilder builder = new MouseData.MouseDataBuilder()
                .setX(x)
                .setY(y)
                .setPointerId(0);

        // Unlock when pressed again or trigger tap
        if (rightPressed) {
            rightPressed = false;
            rightButton.getImageView().setSelected(false);
            inputSender.setMouseListener(builder.setFlag(7).build()); // right button up
        } else {
            inputSender.setMouseListener(builder.setFlag(6).build()); // right button down
            inputSender.setMouseListener(builder.setFlag(7).build()); // right button up
        }
    }

    private void onRightLongPress() {
        rightPressed = true;
        float x = cursor.getCursorX();
        float y = cursor.getCursorY();
        // Lock until pressed again
        inputSender.setMouseListener(new MouseData.MouseDataBuilder()
                .setX(x)
                .setY(y)
                .setPointerId(0)
                .setFlag(6) // right button down
                .build());
    }

    public boolean isLeftPressed() {
        return leftPressed;
    }

    public boolean isRightPressed() {
        return rightPressed;
    }

    public boolean isLeftShown() {
        // False until createButtons has run, and again after removeButtons.
        return leftButton != null ? leftButton.isShown() : false;
    }

    /**
     * Each call replaces both widgets. The new views take the current latch state as their
     * selected state and the stored scale factor as alpha, so a button recreated while latched
     * still looks pressed.
     */
    public void createButtons() {
        // Left mouse button
        leftButton = new TrackpadWidget(context, container, new MouseButtonConfig(WidgetConfig.WidgetType.MOUSELEFT), new MouseLeftPrefs(prefs), new BottomLeftPositioner(), WidgetConfig.WidgetType.MOUSELEFT);
        ImageView leftImage = leftButton.getImageView();
        leftImage.setSelected(leftPressed);
        leftImage.setOnTouchListener((view, motionEvent) -> onLeftTouch(view,motionEvent));

        // Right mouse button
        rightButton = new TrackpadWidget(context, container, new MouseButtonConfig(WidgetConfig.WidgetType.MOUSERIGHT), new MouseRightPrefs(prefs), new BottomRightPositioner(), WidgetConfig.WidgetType.MOUSERIGHT);
        ImageView rightImage = rightButton.getImageView();
        rightImage.setSelected(rightPressed);
        rightImage.setOnTouchListener((view, motionEvent) -> onRightTouch(view,motionEvent));

        setScaleFactor(scaleFactor);
    }

    /**
     * Requires both widgets to exist. The latch flags are kept, so a later createButtons shows
     * them again; after nulling, the null-checked methods do nothing.
     */
    public void removeButtons() {
        container.removeView(leftButton.getView());
        container.removeView(rightButton.getView());
        leftButton = null;
        rightButton = null;
    }

    /**
     * Decides by each view's selected state rather than the latch flag, so a button that is only
     * highlighted by an unfinished touch also gets an up event; missing widgets are skipped.
     */
    public void releaseButtons() {
        float x = cursor.getCursorX();
        float y = cursor.getCursorY();
        MouseData.MouseDataBuilder builder = new MouseData.MouseDataBuilder()
                .setX(x)
                .setY(y)
                .setPointerId(0);

        if (leftButton != null && leftButton.getImageView().isSelected()) {
            leftPressed = false;
            inputSender.setMouseListener(builder.setFlag(2).build()); // left button up
            leftButton.getImageView().setSelected(false);
        }
        if (rightButton != null && rightButton.getImageView().isSelected()) {
            rightPressed = false;
            inputSender.setMouseListener(builder.setFlag(7).build()); // right button up
            rightButton.getImageView().setSelected(false);
        }
    }

    /**
     * Types other than the two mouse buttons are ignored.
     */
    public void moveButton(WidgetConfig.WidgetType buttonType, int x, int y) {
        switch (buttonType) {
            case MOUSELEFT:
                leftButton.showAt(x, y);
                break;
            case MOUSERIGHT:
                rightButton.showAt(x, y);
                break;
        }
    }

    public void setListener(TrackpadListener listener) {
        this.listener = listener;
    }

    /**
     * Applied to the widgets through setAlpha, and stored even when no widgets exist yet.
     */
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;

        if (null != leftButton) {
            leftButton.setAlpha(scaleFactor);
        }

        if (null != rightButton) {
            rightButton.setAlpha(scaleFactor);
        }
    }

    /**
     * Releases any latched button first, so no down event is left without its up before the
     * widgets fade in.
     */
    public void resetButtons() {
        releaseButtons();
        if (null != leftButton) {
            leftButton.fadeIn();
        }
        if (null != leftButton) {
            rightButton.fadeIn();
        }
    }

    /**
     * 50 dp, converted to pixels through ViewUtils.
     */
    public int getDefaultWidth() {
        return ViewUtils.dpToPxRounded(context, 50);
    }

    public int getFallbackWidth() {
        return getDefaultWidth();
    }

    public int getCurrentWidth() {
        return measureWidth();
    }

    public TrackpadWidget getLeftButton() {
        return leftButton;
    }

    public TrackpadWidget getRightButton() {
        return rightButton;
    }

    /**
     * A view that has not been laid out yet reports width 0, in which case the 50 dp default is
     * used and a warning is logged; createButtons must have run first.
     */
    public int measureWidth() {
        int width = leftButton.getImageView().getWidth();
        if (width == 0) {
            width = ViewUtils.dpToPxRounded(context, 50);
            LOG.warn("from View failed");
        }
        return width;
    }

    /**
     * Unlike removeButtons, this leaves the widgets attached and referenced, only hidden, after
     * releasing any pressed button.
     */
    public void clearState() {
        releaseButtons();
        if (leftButton != null) {
            leftButton.hide();
        }
        if (rightButton != null) {
            rightButton.hide();
        }
    }

    /**
     * Callback for the motion event that ends a left-button double tap.
     */
    public interface TrackpadListener {
        public void onEvent(MotionEvent event);
    }
}
