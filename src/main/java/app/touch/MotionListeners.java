/*
 * Groups the small listener types shared by the touch package: a base for handlers that take both
 * touch and generic motion, a replaceable forwarding wrapper, and callbacks for actions and
 * handler lookup.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

public interface MotionListeners {
    abstract class TouchMotionListener implements View.OnGenericMotionListener, View.OnTouchListener {
    }

    class GenericMotionWrapper implements View.OnGenericMotionListener {
        private View.OnGenericMotionListener listener;

        public GenericMotionWrapper() {
        }

        public GenericMotionWrapper(View.OnGenericMotionListener listener) {
            this.listener = listener;
        }

        public void setListener(View.OnGenericMotionListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onGenericMotion(View v, MotionEvent event) {
            // Read once, so the null check and the call use the same listener; with none set, the
            // event is reported unhandled.
            final View.OnGenericMotionListener listener = this.listener;
            boolean handled = false;
            if (listener != null) {
                handled = listener.onGenericMotion(v, event);
            }
            return handled;
        }
    }

    interface ActionListener {
        void onAction(int action);
    }

    interface HandlerProvider {
        TouchMotionListener get();
    }
}
