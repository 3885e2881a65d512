/*
 * Decides which mode a request turns into, based on the mode last set through setCurrentMode, and
 * reports the result to the listener. setCurrentMode only records the mode and never notifies.
 * requestMode runs the decision at once, so the current mode must be set before a request for the
 * right branch to be taken.
 */
package app.session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultAnnotationModeController implements AnnotationModeController {
    private final Logger logger = LoggerFactory.getLogger("ST-Annotation");


    // Current mode, set through setCurrentMode
    private int mode = 0;

    // Last requested mode
    private Integer requestedMode = null;

    // Last dispatched mode
    private int lastMode = 0;

    private ModeListener listener;

    public DefaultAnnotationModeController(ModeListener listener) {
        this.listener = listener;
    }

    public DefaultAnnotationModeController() {
    }

    /**
     * In mode 0, only -1 passes through and every other request yields 0. In modes 1 and 2,
     * requests -1, 1 and 2 pass through, 0 is logged and passed on, and any other value sends
     * nothing. Example: mode 0 with request 2 dispatches 0.
     */
    private void applyRequest(int request) {
        switch (mode) {
            case 0:
                switch (request) {
                    case -1:
                        dispatchMode(-1);
                        break;
                    default:
                        dispatchMode(0); // Must in normal state
                        break;
                }
                break;
            case 1:
            case 2:
                switch (request) {
                    case -1:
                        dispatchMode(-1);
                        break;
                    case 1:
                        dispatchMode(1);
                        break;
                    case 2:
                        dispatchMode(2);
                        break;
                    case 0:
                        logger.warn("RuntimeException, srs overwrite annotation mode to normal");
                        dispatchMode(0);
                        break;
                    default:
                        break;
                }
                break;
            // Any current mode outside 0 to 2 drops the request without notifying.
            default:
                break;
        }
    }

    /**
     * lastMode only feeds the trace log; when the listener is null, nothing is notified.
     */
    private void dispatchMode(int mode) {
        logger.trace("mode:{}, last:{}", mode, lastMode);
        lastMode = mode;

        if (null != listener) {
            listener.onModeChanged(mode);
        }
    }

    @Override
    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestMode(int mode) {
        requestedMode = mode;
        applyRequest(mode);
    }

    @Override
    public void setCurrentMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
        }
    }
}
