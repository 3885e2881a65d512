package com.galsario.remote.video.recorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Counts non-IDR frames and calls the listener every idrInterval frames. An incoming IDR frame
 * restarts the count.
 */
public class DefaultVideoIdrController implements VideoIdrController {
    private final Logger logger = LoggerFactory.getLogger("ST-Video");

    private int idrInterval;
    private int frameCount;
    private boolean suspended = false;

    private IdrListener listener;

    /**
     * @param idrInterval: the number of frame between an IDR
     *                     0 will be auto 300
     */
    public DefaultVideoIdrController(int idrInterval) {
        // fall back to the default value
        if (idrInterval == 0) {
            // Only exactly 0 falls back to the default. Other values are kept as given.
            idrInterval = DEFAULT_IDR_INTERVAL;
        }

        this.idrInterval = idrInterval;
    }

    @Override
    public int getIdrInterval() {
        return idrInterval;
    }

    @Override
    public void suspend() {
        suspended = true;
    }

    @Override
    public void requestIdr() {
        // Calls the listener even while suspended, and leaves the frame counter unchanged.
        IdrListener l = listener;
        if (l != null) {
            l.onIdrRequest();
        }
    }

    @Override
    public void onFrame(boolean isIdr) {

        if (suspended) {
            return;
        }

        if (isIdr) {
            reset();
        } else {
            frameCount ++;

            // idrInterval is non-zero here, because the constructor and setIdrInterval both apply
            // the 0 fallback. With 300, the listener fires on the 300th consecutive non-IDR frame.
            if ((frameCount % idrInterval) == 0) {
                logger.trace("requestIdr");

                // Reads the listener into a local once, so a concurrent setListener(null) cannot
                // slip in between the check and the call.
                IdrListener l = listener;
                if (l != null) {
                    l.onIdrRequest();
                }

                // reset the counter
                frameCount = 0;
            }
        }
    }

    @Override
    public VideoIdrController setListener(IdrListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void setIdrInterval(int interval) {
        idrInterval = (interval == 0) ? DEFAULT_IDR_INTERVAL : interval;
    }

    @Override
    public void reset() {
        logger.trace("");

        frameCount = 0;
        // This is the only way to resume after suspend(). While suspended, onFrame ignores IDR
        // frames too.
        suspended = false;
    }
}
