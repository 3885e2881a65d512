package com.galsario.remote.session.toolbar;

import com.galsario.remote.player.SessionEventHandler;
import com.galsario.remote.session.input.InputHandlerSelector;
import com.galsario.remote.session.widgetview.ToolbarWidget;

/**
 * Toolbar specific state definition
 */
public interface ToolbarState {
    /**
     * ToggleToolbarView seeds its check boxes from the pinch and one-finger-pan flags and writes
     * them back on every tap. An implementation's getter must therefore return what its setter
     * last stored, or the boxes disagree after the panel is rebuilt.
     */
    boolean isPinchEnabled();

    void setPinchEnabled(boolean enabled);

    boolean isStylusEnabled();

    void setStylusEnabled(boolean enabled);

    /**
     * The input mode (InputHandlerSelector.MODE_*) the stored options start a session with: a
     * stylus reaches the remote side as a pen while the remote stylus option is on, else as a
     * mouse.
     */
    default int getInputMode() {
        return isStylusEnabled() ? InputHandlerSelector.MODE_STYLUS : InputHandlerSelector.MODE_MOUSE;
    }

    boolean isOneFingerPanEnabled();

    void setOneFingerPanEnabled(boolean enable);

    boolean isAudioMuted();

    void setAudioMuted(boolean muted);

    boolean isRemoteCursorEnabled();

    void setRemoteCursorEnabled(boolean enable);

    boolean isLegacyMode();

    ToolbarWidget getPrimaryWidget();

    ToolbarWidget getScrollbarWidget();

    ToolbarWidget getMouseWidget();

    ToolbarWidget getTrackpadWidget();

    int getOutputMode();

    boolean isOrientationLocked();

    boolean isSessionActive();

    SessionEventHandler.TouchMode getTouchMode();

    void setTouchMode(SessionEventHandler.TouchMode mode);

    int getFrameRate(int value);

    void setFrameRate(int rate);

    void setVideoQuality(int quality);

    void setAudioQuality(int quality);

    void setMiniKnobTransparency(int level);

    int getAudioQuality();

    int getVideoQuality(int defaultQuality);

    void setOrientationLocked(boolean enable);

    void setLocationBottom(boolean b);

    boolean isLocationBottom();

    boolean isMiniKnobEnabled();

    boolean isToolbarLocked();

    boolean supportsLocking();

    void setMiniKnobEnabled(boolean b);

    int getMiniKnobTransparency();

    void setToolbarLocked(boolean lock);

    boolean getFullscreen();
}
