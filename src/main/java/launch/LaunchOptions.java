package launch;

/**
 * What a session window was launched to do once its stream is attached: the requested step
 * registers the session's mode commands (the main window), the secondary step turns the gesture
 * pad on. Both are off until the launch asks for them.
 */
public class LaunchOptions {
    private final boolean requested;
    private final boolean secondaryRequested;

    public LaunchOptions(boolean requested, boolean secondaryRequested) {
        this.requested = requested;
        this.secondaryRequested = secondaryRequested;
    }

    public boolean isRequested() {
        return requested;
    }

    public boolean isSecondaryRequested() {
        return secondaryRequested;
    }
}
