package com.galsario.remote.whiteboard.tools;

import android.view.View;
import android.widget.PopupWindow;

import com.galsario.remote.bean.ServerInfoBean;
import com.galsario.remote.whiteboard.WhiteboardPresenter;
import com.galsario.remote.whiteboard.menu.ToolMenu;
import com.galsario.remote.whiteboard.paintstate.PaintState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for whiteboard toolbar tools. A click makes this tool the presenter's current tool, and
 * subclasses add a menu, a paint state, or a single command sent to the board.
 */
public abstract class BaseTool implements View.OnClickListener {
    private final static Logger log = LoggerFactory.getLogger("ST-WB");
    /**
     *  @cond
     */
    protected WhiteboardPresenter board;
    protected ToolMenu menu = null;
    protected View view;
    protected boolean stateful = false;
    protected ServerInfoBean serverInfo = null;
    /**
     * @endcond
     */

    /**
     * @cond
     */
    public static class ToolTypes {
        public static final String PEN = "pen";
        public static final String HIGHLIGHTER = "highlighter";
        public static final String SHAPES = "shapes";
        public static final String TEXT = "text";
        public static final String ERASER = "eraser";
        public static final String LASER = "laser";
    }
    /**
     * @endcond
     */

    /**
     * Overridden in subclass to create the appropriate menu for the Tool
     * @return menu to be associated with the Tool
     */
    protected ToolMenu createMenu() {
        return null;
    }

    /**
     * @return the whiteboard menu associated with this Tool; may return null if a menu is not applicable
     */
    public ToolMenu getMenu() {
        return menu;
    }

    /**
     *
     * @return the View this Tool is associated with
     */
    public View getView() {
        return view;
    }

    /**
     * @return false if no menu is associated with this Tool
     */
    public boolean isMenuVisible() {
        return menu != null ? menu.isVisible() : false;
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isMenuOpen() {
        return menu != null ? menu.isShowing() : false;
    }

    public boolean isStateful() {
        return stateful;
    }

    /** Busy while its menu is open. */
    public boolean isBusy() {
        return isMenuOpen();
    }

    /** Makes paintState this tool's state on the board. */
    public void setPaintState(PaintState paintState) {
        applyState(paintState);
    }

    /**
     * Runs when the popup closes. A non-null paint state from the menu goes first to the board and
     * then to this tool's applyState. It assumes menu is set, which holds when it is reached
     * through the listener set in showMenu.
     */
    protected void onMenuDismiss() {
        log.info("AbstractTool::OnMenuDismiss");
        PaintState state = menu.getPaintState();
        if (state != null) {
            board.applyPaintState(state);
            applyState(state);
        }
    }

    /**
     * Overridden in subclass to send the given PaintState to the board
     * @param paintState
     */
    public void applyState(PaintState paintState) {};

    /**
     * Overridden in subclass to toggle state of the Tool
     * @param enabled
     */
    protected void applyEnabled(boolean enabled) {}

    /**
     * Set the server information
     * @param serverInfo
     */
    public void setServerInfo(ServerInfoBean serverInfo) {
        this.serverInfo = serverInfo;
    }

    /**
     * The menu is built lazily on first use. Nothing is shown when v is null or createMenu returns
     * null. The dismiss listener is set again on every show.
     */
    protected void showMenu(View v) {
        if (this.menu == null) {
            this.menu = createMenu();
        }

        if (v != null && this.menu != null) {
            menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    BaseTool.this.onMenuDismiss();
                }
            });
            // getAdjustedLocation must return at least two entries, x then y.
            int[] loc = board.getAdjustedLocation(v);
            menu.showAt(loc[0], loc[1]);
        }
    }

    public BaseTool(WhiteboardPresenter presenterIn, View viewIn) {
        board = presenterIn;
        view = viewIn;
    }

    /**
     * @cond
     */
    @Override
    public void onClick(View view) {
        // Without a presenter, a click does nothing here.
        if (board != null) {
            board.setCurrentTool(this, view);
        }
    }
    /**
     * @endcond
     */
}
