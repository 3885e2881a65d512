/*
 * On a single-pointer ACTION_DOWN, looks up the hotkey map from the GestureCallback at the touch
 * point and may trigger a hotkey through the HotkeyManager singleton. It then always forwards the
 * event to the wrapped listener and returns that listener's result.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.galsario.remote.hotkey.HotkeyManager;

import gesture.GestureCallback;
import gesture.HotkeyMap;

public class HotkeyTouchListener extends TouchListenerWrapper {
    private final GestureCallback hotkeyMapper;

    public HotkeyTouchListener(@Nullable View.OnTouchListener listener, GestureCallback hotkeyMapper) {
        super(listener);
        this.hotkeyMapper = hotkeyMapper;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first finger going down is examined; moves, ups and later pointers pass
        // straight through.
        if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
            final HotkeyMap hotkeyMap = hotkeyMapper.getHotkeyMap();
            if (!hotkeyMap.contains(event.getX(), event.getY())) {
                HotkeyManager.getInstance().trigger(hotkeyMap.getHotkey(event.getX(), event.getY()));
            }
        }
        return super.onTouch(v, event);
    }
}
