package com.galsario.remote.session;

import android.os.Bundle;
import android.view.View;

/**
 * The controls laid over a session screen (toolbar, panels), as the session presenter drives them.
 */
public interface SessionController {

    /**
     * Hears the controls' requests.
     */
    interface Listener {
    }

    /**
     * The view that controls add their own views to.
     */
    interface ViewHost {
        void addView(View view);

        void removeView(View view);
    }

    void setToolbarVisible(boolean visible);

    void setPosition(int height, int keyboardHeight);

    void saveState(Bundle bundle);

    void restoreState(Bundle bundle);
}
