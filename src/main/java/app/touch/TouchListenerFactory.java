/*
 * Declares the contract for building a touch setup: create returns a ListenerConfig that pairs one
 * of the TYPE_ codes with an optional touch listener, and StateCallback receives a boolean
 * postStarted state.
 */
package app.touch;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface TouchListenerFactory {
    int TYPE_DEFAULT = 0;
    int TYPE_TOUCH = 1;
    int TYPE_GESTURE = 2;
    int TYPE_MOUSE = 3;
    int TYPE_STYLUS = 4;
    int TYPE_VIEW_ONLY = 5;

    @Retention(RetentionPolicy.SOURCE)
    @interface ListenerType {

    }

    interface StateCallback {
        void onStateChanged(boolean postStarted);
    }

    /**
     * listener may be null, as in the mouse-mode branch of TouchListenerBuilder, so callers have
     * to check it before attaching it.
     */
    class ListenerConfig {
        public final int type;
        @Nullable
        public final View.OnTouchListener listener;

        public ListenerConfig(int type, @Nullable View.OnTouchListener listener) {
            this.type = type;
            this.listener = listener;
        }
    }

    @NonNull
    ListenerConfig create(Context context);
}
