/*
 * Persists toolbar and session settings in the SharedPreferences passed in, as the storage side of
 * ToolbarState, with one fixed key per setting. Getters read with a per-key default, so an absent
 * key yields that default. Setters write through edit().apply(), which updates the in-memory
 * preferences at once and commits to disk asynchronously. The four widget preference objects are
 * built over the same SharedPreferences. getTouchMode also migrates an older string-valued touch
 * mode key into the current integer key the first time it finds one.
 */
package com.galsario.remote.session.toolbar;

import android.content.SharedPreferences;

import com.galsario.remote.player.SessionEventHandler;
import com.galsario.remote.session.widgetview.ToolbarWidget;
import com.galsario.remote.session.widgetview.mouse.MouseLeftPrefs;
import com.galsario.remote.session.widgetview.mouse.MouseRightPrefs;
import com.galsario.remote.session.widgetview.scrollbar.ScrollbarPrefs;
import arrowkey.ArrowKeyPrefs;

public abstract class ToolbarPreferences implements ToolbarState {
    /**
     * Key names are the persisted identifiers; renaming one makes its stored value unreachable, so
     * the setting then reads as its default.
     */
    private static final String KEY_TOOLBAR_LOCK               = "TOOLBAR_LOCK";
    private static final String KEY_TOOLBAR_MINI_KNOB              = "TOOLBAR_MINI_KNOB";
    private static final String KEY_TOOLBAR_MINI_KNOB_TRANSPARENCY = "TOOLBAR_MINI_KNOB_TRANSPARENCY";
    private static final String KEY_TOOLBAR_LOCATION_BOTTOM        = "TOOLBAR_LOCATION_BOTTOM";

    private static final String KEY_FRAME_RATE             = "SP_KEY_FRAME_RATE";
    private static final String KEY_TOOLBAR_REMOTE_CURSOR  = "SP_KEY_TOOLBAR_REMOTE_CURSOR";
    private static final String KEY_ENABLE_REMOTE_PINCH    = "SP_KEY_ENABLE_REMOTE_PINCH";
    private static final String KEY_ENABLE_ONE_FINGER_PAN  = "SP_KEY_ENABLE_ONE_FINGER_PAN";

    private static final String KEY_SAVED_TOUCH_MODE = "SAVED_TOUCH_MODE";
    private static final String KEY_TOUCH_MODE       = "SP_KEY_TOUCH_MODE";

    private static final String KEY_LOCK_ORIENTATION  = "SP_KEY_LOCK_ORIENTATION";
    private static final String KEY_ENABLE_REMOTE_STYLUS  = "SP_KEY_ENABLE_REMOTE_STYLUS";
    private static final String KEY_AUDIO_QUALITY         = "SP_KEY_AUDIO_QUALITY";
    private static final String KEY_VIDEO_QUALITY         = "SP_KEY_VIDEO_QUALITY";
    private static final String KEY_AUDIO_MUTE            = "SP_KEY_AUDIO_MUTE";
    private static final String KEY_FULLSCREEN            = "SP_KEY_FULLSCREEN";
    private final ToolbarWidget scrollbarWidget;
    private final ToolbarWidget primaryWidget;
    private final ToolbarWidget mouseWidget;

    private final ToolbarWidget trackpadWidget;
    private final SharedPreferences prefs;

    public ToolbarPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
        this.primaryWidget = new ArrowKeyPrefs(prefs);
        this.scrollbarWidget = new ScrollbarPrefs(prefs);
        this.mouseWidget = new MouseLeftPrefs(prefs);
        this.trackpadWidget = new MouseRightPrefs(prefs);
    }

    @Override
    public boolean isOneFingerPanEnabled() {
        // Defaults to enabled when never set, unlike pinch and stylus, which default to disabled.
        return prefs.getBoolean(KEY_ENABLE_ONE_FINGER_PAN, true);
    }

    @Override
    public boolean supportsLocking() {
        // A constant that ignores stored values, while isToolbarLocked and setToolbarLocked still
        // read and write the lock key.
        return false;
    }

    @Override
    public boolean isOrientationLocked() {
        return prefs.getBoolean(KEY_LOCK_ORIENTATION, false);
    }

    @Override
    public  final void setStylusEnabled(boolean enabled) {
         prefs.edit().putBoolean(KEY_ENABLE_REMOTE_STYLUS, enabled).apply();
    }

    @Override
    public final boolean isStylusEnabled() {
        return prefs.getBoolean(KEY_ENABLE_REMOTE_STYLUS, false);
    }

    @Override
    public void setPinchEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLE_REMOTE_PINCH, enabled).apply();
    }

    @Override
    public ToolbarWidget getMouseWidget() {
        return mouseWidget;
    }

    @Override
    public void setOneFingerPanEnabled(boolean enable) {
        prefs.edit().putBoolean(KEY_ENABLE_ONE_FINGER_PAN, enable).apply();
    }

    @Override
    public int getMiniKnobTransparency() {
        return prefs.getInt(KEY_TOOLBAR_MINI_KNOB_TRANSPARENCY, 0);
    }

    @Override
    public void setOrientationLocked(boolean enable) {
        prefs.edit().putBoolean(KEY_LOCK_ORIENTATION, enable).apply();
    }

    @Override
    public void setAudioMuted(boolean muted) {
        prefs.edit().putBoolean(KEY_AUDIO_MUTE, muted).apply();
    }

    @Override
    public int getFrameRate(int value) {
        // The caller supplies the default, which is returned when no frame rate has been stored.
        return prefs.getInt(KEY_FRAME_RATE, value);
    }

    @Override
    public void setToolbarLocked(boolean lock) {
        prefs.edit().putBoolean(KEY_TOOLBAR_LOCK, lock).apply();
    }

    @Override
    public void setRemoteCursorEnabled(boolean enable) {
        prefs.edit().putBoolean(KEY_TOOLBAR_REMOTE_CURSOR, enable).apply();
    }

    @Override
    public boolean isLocationBottom() {
        return prefs.getBoolean(KEY_TOOLBAR_LOCATION_BOTTOM, true);
    }

    @Override
    public void setTouchMode(SessionEventHandler.TouchMode mode) {
        // A null mode is ignored and the stored value stays. The mode is stored as its enum
        // ordinal, so reordering the TouchMode constants changes what saved values mean.
        if (mode == null) return;
        prefs.edit().putInt(KEY_TOUCH_MODE, mode.ordinal()).apply();
    }

    @Override
    public ToolbarWidget getScrollbarWidget() {
        return scrollbarWidget;
    }

    @Override
    public SessionEventHandler.TouchMode getTouchMode() {
        // Legacy values are converted once, because the old key is removed on the first read that
        // finds it. Example: a stored MOUSE_MODE string becomes the TRACKPAD_MODE ordinal under
        // KEY_TOUCH_MODE. An unrecognised string is removed without writing anything, so the
        // current int key, or 0, decides the result.
        if (prefs.contains(KEY_SAVED_TOUCH_MODE)) {
            SessionEventHandler.TouchMode touchmode;
            String saved_mode = prefs.getString(KEY_SAVED_TOUCH_MODE, "TOUCH_MODE");
            switch (saved_mode) {
            case "TOUCH_MODE":
                touchmode = SessionEventHandler.TouchMode.GESTURE_MODE;
                break;
            case "MOUSE_MODE":
                touchmode = SessionEventHandler.TouchMode.TRACKPAD_MODE;
                break;
            default:
                touchmode = null;
                break;
            }
            prefs.edit().remove(KEY_SAVED_TOUCH_MODE).apply();  // Remove old value
            if (touchmode != null) {
                prefs.edit().putInt(KEY_TOUCH_MODE, touchmode.ordinal()).apply();  // Convert to Int
            }
        }
        // When no int is stored, ordinal 0 is passed to TouchMode.get, which maps it to a mode.
        return SessionEventHandler.TouchMode.get(prefs.getInt(KEY_TOUCH_MODE, 0));
    }

    @Override
    public void setMiniKnobEnabled(boolean b) {
        prefs.edit().putBoolean(KEY_TOOLBAR_MINI_KNOB, b).apply();
    }

    @Override
    public ToolbarWidget getPrimaryWidget() {
        return primaryWidget;
    }

    @Override
    public void setVideoQuality(int quality) {
        prefs.edit().putInt(KEY_VIDEO_QUALITY, quality).apply();
    }

    @Override
    public int getVideoQuality(int defaultQuality) {
        // The caller supplies the default, as with getFrameRate.
        return prefs.getInt(KEY_VIDEO_QUALITY, defaultQuality);
    }

    @Override
    public boolean isPinchEnabled() {
        return prefs.getBoolean(KEY_ENABLE_REMOTE_PINCH, false);
    }

    @Override
    public boolean isMiniKnobEnabled() {
        return prefs.getBoolean(KEY_TOOLBAR_MINI_KNOB, false);
    }

    @Override
    public ToolbarWidget getTrackpadWidget() {
        return trackpadWidget;
    }

    @Override
    public int getAudioQuality() {
        // Audio quality defaults to 1 rather than 0.
        return prefs.getInt(KEY_AUDIO_QUALITY, 1);
    }

    @Override
    public void setAudioQuality(int quality) {
        prefs.edit()
             .putInt(KEY_AUDIO_QUALITY, quality)
             .apply();
    }

    @Override
    public void setMiniKnobTransparency(int level) {
        prefs.edit().putInt(KEY_TOOLBAR_MINI_KNOB_TRANSPARENCY, level).apply();
    }

    @Override
    public void setFrameRate(int rate) {
        prefs.edit().putInt(KEY_FRAME_RATE, rate).apply();
    }

    @Override
    public boolean isToolbarLocked() {
        return prefs.getBoolean(KEY_TOOLBAR_LOCK, false);
    }

    @Override
    public void setLocationBottom(boolean b) {
        prefs.edit().putBoolean(KEY_TOOLBAR_LOCATION_BOTTOM, b).apply();
    }

    @Override
    public boolean isRemoteCursorEnabled() {
        // Remote cursor, like bottom location, defaults to true when unset.
        return prefs.getBoolean(KEY_TOOLBAR_REMOTE_CURSOR, true);
    }

    @Override
    public boolean isAudioMuted() {
        return prefs.getBoolean(KEY_AUDIO_MUTE, false);
    }

    @Override
    public boolean getFullscreen() {
        return prefs.getBoolean(KEY_FULLSCREEN, false);
    }
}
