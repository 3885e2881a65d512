/*
 * Declares what a session input target accepts. That includes pointer, tap, wheel, mouse and touch
 * events at integer coordinates, text and key input, and a coordinate provider plus optional
 * multi-touch, mouse and stylus listeners. PointerCallback lets the sink ask the view side which
 * item lies at a point and learn of viewport changes.
 */
package com.galsario.remote.session.input;

import androidx.annotation.Nullable;

import com.galsario.remote.ViewInfo;
import com.galsario.remote.session.input.mouse.MouseData;
import com.galsario.remote.session.input.mtouch.MtouchSample;
import com.galsario.remote.session.input.stylus.StylusEvent;

public interface InputSink {
    void sendPointerMove(int x, int y);

    void sendTap(int x, int y);

    void sendWheel(int x, int y, int delta);

    void sendMouseEvent(int x, int y, int button);

    void sendTouch(int x, int y, int action);

    void typeText(CharSequence text);

    /**
     * In SessionInputHandler, this variant pauses by the configured key interval between key
     * presses, while typeText sends them with no pause.
     */
    void typeTextSlow(CharSequence text);

    void sendKey(ViewInfo key);

    void sendKeyPress(int keyCode);

    void setCoordinateProvider(PointerCallback provider);

    void setMultiTouchListener(@Nullable MtouchSample listener);

    void setMouseListener(@Nullable MouseData listener);

    void setStylusListener(@Nullable StylusEvent listener);

    /**
     * A callback provides the mapping information of the touched item to the remote
     */
    interface PointerCallback {
        @Nullable
        ViewInfo mapToRemote(int x, int y);

        void onViewportChanged(int type);
    }

}
