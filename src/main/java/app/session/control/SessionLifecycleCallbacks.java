/*
 * Declares start, stop, pause and resume hooks for session lifecycle events.
 */
package app.session.control;

public interface SessionLifecycleCallbacks {

    void onStart();

    void onStop();

    void onPause();

    void onResume();
}
