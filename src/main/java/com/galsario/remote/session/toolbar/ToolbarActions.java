package com.galsario.remote.session.toolbar;

/**
 * Toolbar actions the session screen switches while a session runs: file transfer follows the
 * remote user's access answer, and the primary and secondary indicators follow the state a Mac
 * server reports for them.
 */
public interface ToolbarActions {
    void setFileTransferEnabled(boolean enabled);

    void setPrimaryActive(boolean active);

    void setSecondaryActive(boolean active);
}
