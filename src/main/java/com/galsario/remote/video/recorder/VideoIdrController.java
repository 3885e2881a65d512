package com.galsario.remote.video.recorder;

/**
 * A util-ish class to manage the IDR sent rates.
 */
public interface VideoIdrController {

    /**
     * Called when the controller decides a new IDR frame is needed.
     */
    interface IdrListener {
        void onIdrRequest();
    }

    /**
     * Counted in non-IDR frames. At DEFAULT_FPS of 30, 300 frames is about one request every 10
     * seconds.
     */
    int DEFAULT_IDR_INTERVAL = 300;

    /**
     * The default fps for a video meeting it is 30 frames per second
     */
    int DEFAULT_FPS = 30;

    /**
     * Suspends prevent the {@link IdrListener#onIdrRequest()} be invoked even the on {@link #onFrame(boolean)} called
     */
    void suspend();

    /**
     * Invoke the {@link IdrListener#onIdrRequest()}
     */
    void requestIdr();

    /**
     * To notify the controller that a frame input
     *
     * @param isIdr true for a special frame which carrying needed information for immediate decoding. {@link IdrListener#onIdrRequest()} will not be invoked
     */
    void onFrame(boolean isIdr);

    /**
     * Set {@link IdrListener} to receive IDR request
     */
    VideoIdrController setListener(IdrListener listener);

    /**
     * the idr interval period will determine the rate for sending {@link IdrListener#onIdrRequest()}
     */
    void setIdrInterval(int idrInterval);

    /**
     * get the idr interval period
     */
    int getIdrInterval();

    /**
     * Reset means no need IDR generated.
     */
    void reset();

}
