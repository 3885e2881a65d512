/*
 * Contract for a mode arbiter: setCurrentMode records the mode in effect, requestMode asks for
 * another, and the outcome reaches the registered ModeListener. DelegatingModeListener forwards to
 * a replaceable delegate and drops events while that delegate is null.
 */
package app.session;

public interface AnnotationModeController {

    void setListener(ModeListener listener);

    void requestMode(int mode);

    void setCurrentMode(int mode);

    interface ModeListener {
        void onModeChanged(int mode);
    }

    class DelegatingModeListener implements ModeListener {
        private ModeListener delegate;

        public DelegatingModeListener(ModeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onModeChanged(int mode) {
            if (null != delegate) {
                delegate.onModeChanged(mode);
            }
        }

        public void setDelegate(ModeListener delegate) { this.delegate = delegate; }

        public DelegatingModeListener() {
        }
    }
}
