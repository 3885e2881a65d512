/*
 * Declares shown, locked and active flags with getters and setters, plus reset, offset and
 * code-mapping hooks.
 */
package app.session.control;

public interface ToolbarStateListener {

    boolean isShown();

    void setShown(boolean shown);

    void reset();

    void setOffset(int x, int y);

    int mapCode(int code);

    boolean isLocked();

    boolean isActive();

    void setLocked(boolean locked);

    void setActive(boolean active);
}
