package app.session.control;

/**
 * Told when the keyboard surfaces show or hide, so the toolbar can follow.
 */
public interface ToolbarListener {
    void onVisibilityChanged(boolean visible);
}
