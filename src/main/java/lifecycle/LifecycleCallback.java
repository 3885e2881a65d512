package lifecycle;

/**
 * What a video player keeps to follow its view's life: the view's status listener.
 */
public interface LifecycleCallback {
    /**
     * The player stops: later changes of the view are no longer followed.
     */
    void stop();
}
