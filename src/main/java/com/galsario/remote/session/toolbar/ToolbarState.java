package com.galsario.remote.session.toolbar;

import com.galsario.remote.player.SessionEventHandler;
import com.galsario.remote.session.widgetview.ToolbarWidget;

/**
 * Toolbar specific state definition
 */
public interface ToolbarState {
    /**
     * ToggleToolbarView seeds its check boxes from the view and controller flags and writes them
     * back on every tap. An implementation's getter must therefore return what its setter last
     * stored, or the boxes disagree after the panel is rebuilt.
     */
    boolean isViewEnabled();

    void setViewEnabled(boolean enabled);

    boolean isAnnotationEnabled();

    void setAnnotationEnabled(boolean isAnnotationEnabled);

    boolean isControllerEnabled();

    void setControllerEnabled(boolean controllerEnabled);

    boolean isAudioEnabled();

    void setAudioEnabled(boolean audioEnabled);

    boolean isFpsEnabled();

    void setFpsEnabled(boolean fpsEnabled);

    boolean isLogEnabled();

    ToolbarWidget getFooterWidget();

    ToolbarWidget getMonitorWidget();

    ToolbarWidget getHeaderWidget();

    ToolbarWidget getControlWidget();

    int getOrientation();

    boolean isLockOrientation();

    boolean isKeyboardShown();

    SessionEventHandler.TouchMode getTouchMode();

    void setTouchMode(SessionEventHandler.TouchMode mode);

    int maskFor(int key);

    void setState(int mask);

    void setHeaderState(int state);

    void setControlState(int state);

    void setExtraState(int state);

    int getState();

    int resolveState(int type);

    void setLockOrientation(boolean lockOrientation);

    void setFullscreen(boolean fullscreen);

    boolean isHeaderShown();

    boolean isControlShown();

    boolean isMenuShown();

    boolean isViewOnly();

    void setVisible(boolean visible);

    int getControlState();

    void setMonitorEnabled(boolean on);

    boolean isOneFingerPanEnabled();

    void setOneFingerPanEnabled(boolean enable);

    boolean supportsLocking();

    boolean isOrientationLocked();

    void setOrientationLocked(boolean enable);

    boolean isStylusEnabled();

    void setStylusEnabled(boolean enabled);

    boolean isPinchEnabled();

    void setPinchEnabled(boolean enabled);

    ToolbarWidget getPrimaryWidget();

    ToolbarWidget getScrollbarWidget();

    ToolbarWidget getMouseWidget();

    ToolbarWidget getTrackpadWidget();

    boolean isMiniKnobEnabled();

    void setMiniKnobEnabled(boolean b);

    int getMiniKnobTransparency();

    void setMiniKnobTransparency(int level);

    boolean isToolbarLocked();

    void setToolbarLocked(boolean lock);

    boolean isLocationBottom();

    void setLocationBottom(boolean b);

    boolean isRemoteCursorEnabled();

    void setRemoteCursorEnabled(boolean enable);

    boolean isAudioMuted();

    void setAudioMuted(boolean muted);

    int getAudioQuality();

    void setAudioQuality(int quality);

    int getVideoQuality(int defaultQuality);

    void setVideoQuality(int quality);

    int getFrameRate(int value);

    void setFrameRate(int rate);

    boolean isLegacyMode();

    int getOutputMode();

    boolean isSessionActive();

    boolean getFullscreen();
}
