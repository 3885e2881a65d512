/*
 * Declares a controller for session input UI that is bound to an Activity or Context and set up
 * through initialize with a parent view, an int mode, a key handler, click and toolbar-state
 * listeners, a Handler and an InputSink. It also offers size, flag, keyboard-type, position and
 * teardown calls. ToolbarMode packs the FLAG_ bit constants so that canHandle-style checks can
 * compare modes by shared bits.
 */
package app.session.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.ViewGroup;

import app.keyboard.KeyboardKeyHandler;
import app.keyboard.KeyboardPanel;

import com.galsario.remote.session.SessionView;
import com.galsario.remote.session.input.InputSink;
import com.galsario.remote.session.toolbar.ToolbarStates;

public interface SessionInputController {

    enum KeyboardType {
        KEYBOARD_TYPE_NORMAL,
        KEYBOARD_TYPE_URL,
        KEYBOARD_TYPE_PASSWORD,
        KEYBOARD_TYPE_NUMBER
    }

    /**
     * Each constant carries a bit mask built from the FLAG_ values; composite modes OR several
     * bits, so ALL is 2 | 4 | 8 = 14.
     */
    enum ToolbarMode {
        NONE(FLAG_NONE),
        SYSTEM(FLAG_SYSTEM),
        TOOLBAR(FLAG_TOOLBAR),
        CUSTOMIZED(FLAG_CUSTOMIZED),
        SYSTEM_TOOLBAR(FLAG_SYSTEM | FLAG_TOOLBAR),
        CUSTOMIZED_TOOLBAR(FLAG_CUSTOMIZED | FLAG_TOOLBAR),
        ALL(FLAG_SYSTEM | FLAG_TOOLBAR | FLAG_CUSTOMIZED);

        private final int value;

        ToolbarMode(int value) {
            this.value = value;
        }

        /**
         * Tests for any shared bit: SYSTEM_TOOLBAR (6) against TOOLBAR (4) gives 4, so true. NONE
         * (0) never intersects anything, itself included, and a null argument gives false.
         */
        public boolean intersects(ToolbarMode other) {
            if (other == null) return false;
            return (value & other.value) > 0;
        }
    }

    /**
     * Flags start at bit 1, leaving bit 0 unused; the values 0, 2, 4 and 8 can be OR-ed together
     * without overlap.
     */
    int FLAG_NONE = 0;
    int FLAG_SYSTEM = 1 << 1;
    int FLAG_TOOLBAR = 1 << 2;
    int FLAG_CUSTOMIZED = 1 << 3;

    void setListener(ToolbarListener listener);

    void detachActivity(Activity activity);

    void attachContext(Context context);

    boolean initialize(final Context context,
                       ViewGroup parentView,
                       int mode,
                       KeyboardKeyHandler keyboardKeyHandler,
                       SessionView.ViewClickListener viewClickListener,
                       Handler handler,
                       ToolbarStateListener toolbarStateListener,
                       ToolbarStates.SingleIntState moreState,
                       InputSink inputSink);

    Point getPosition(int location);

    void setSize(int width, int height);

    void setFlags(int flags);

    void setKeyboardType(KeyboardPanel.KeyboardLayoutListener laySelListener);

    void dismiss();

    void release();

    boolean canHandle(ToolbarMode type);

    void attachActivity(Activity activity);

    void destroy();

    KeyboardKeyHandler getDelegate();
}
