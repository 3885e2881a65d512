/*
 * Contract for session annotation control, which reports server responses and view-only mode
 * changes to a SessionListener. It also holds a null-tolerant forwarding listener and a factory
 * for controllers.
 */
package app.session;

import androidx.annotation.Nullable;

public interface SessionAnnotationController {
    void requestMode(int mode);

    void setListener(@Nullable SessionListener listener);

    void setViewOnly(boolean viewOnly);

    void annotate();

    void setAnnotationMode(int annotationMode);

    void setEnabled(boolean enabled);

    interface SessionListener {
        void onResponse(int response);

        void onModeChanged(int mode);
    }

    /**
     * Forwards both callbacks to a swappable delegate and drops them while it is null, so one
     * registered instance can be retargeted later.
     */
    class DelegatingSessionListener implements SessionListener {
        private SessionListener delegate;

        public DelegatingSessionListener(SessionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onResponse(int response) {
            if (null != this.delegate) this.delegate.onResponse(response);
        }

        @Override
        public void onModeChanged(int mode) {
            if (null != this.delegate) this.delegate.onModeChanged(mode);
        }

        public void setDelegate(SessionListener delegate) {
            this.delegate = delegate;
        }

        public DelegatingSessionListener() {
        }
    }

    interface ControllerFactory {
        SessionAnnotationController create();
    }
}
