package gesture;

/**
 * Base of the trackers that sum what covers the bottom of the remote screen's view (panels,
 * windows) for the view that gestures move and zoom. Subclasses report each new total through
 * {@link #updateCount(int)}.
 */
public class GestureTracker {
    protected final GestureCallback gestureCallback;
    private int count;

    public GestureTracker(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    /**
     * The last total reported.
     */
    public int getCount() {
        return count;
    }

    protected void updateCount(int count) {
        this.count = count;
        gestureCallback.setBottomInset(count);
    }
}
