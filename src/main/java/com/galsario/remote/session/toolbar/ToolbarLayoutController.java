/*
 * Decides how four header items and three control items are shown by ANDing per-item masks picked
 * from lookup tables by the current layout state. The builder collects the initial settings, and
 * the private constructor turns them into a LayoutState. The constructor then subscribes to that
 * state as an Observer and computes every mask once. LayoutState fixes server type, orientation
 * and input capabilities at build time, while enabledOne, visible, locked and mode can change
 * later. Each real change notifies observers, and the controller recomputes all seven masks and
 * pushes them into its HeaderBar and ControlBar.
 */
package com.galsario.remote.session.toolbar;

import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToolbarLayoutController implements ToolbarContract, Observer {
    /**
     * Used when the builder's server type lies outside 0..5; column 6 of both server tables is all
     * 0, so this fallback turns every header and control mask into 0.
     */
    private static final int     DEFAULT_SERVER_TYPE         = 6;
    private static final Logger  LOG                         = LoggerFactory.getLogger("ST-Main");
    /**
     * One row per header item and seven columns for server types 0..6. Example: item 0 keeps 17
     * for server type 2 but is forced to 0 for type 1.
     */
    private static final int[][] HEADER_SERVER_MASK          = {    // columns indexed by server type
                                                                    {0, 0, 17, 17, 17, 17, 0},
                                                                    {0, 0, 0, 0, 0, 17, 0},
                                                                    {0, 0, 0, 17, 17, 17, 0},
                                                                    {0, 0, 0, 0, 0, 17, 0},
    };
    private static final int[][] CONTROL_SERVER_MASK         = {    // columns indexed by server type
                                                                    {0, 0, 0, 0, 0, 17, 0},
                                                                    {0, 0, 0, 0, 0, 17, 0},
                                                                    {0, 0, 0, 0, 0, 17, 0},
    };
    /**
     * Boolean-picked tables use column 1 when the condition holds and column 0 otherwise; every
     * base entry is 0 in portrait, so in portrait every header and control mask comes out 0.
     */
    private static final int[][] HEADER_BASE_MASK            = {
            {0, 17}, {0, 17}, {0, 17}, {0, 17},
    };
    private static final int[][] CONTROL_BASE_MASK            = {
            {0, 17}, {0, 17}, {0, 17},
    };
    /**
     * With enabledOne true the mask is ANDed with 16 instead of 17; since 17 & 16 = 16, only the
     * bits shared with 16 survive.
     */
    private static final int[][] HEADER_MODE_MASK            = {
            {17, 16},
            {17, 16},
            {17, 16},
            {17, 16},
    };
    private static final int[][] CONTROL_MODE_MASK            = {
            {17, 16},
            {17, 16},
            {17, 16},
    };
    private static final int[][] HEADER_PANEL_MASK           = {
            {17, 17},
            {17, 16},
            {17, 17},
            {17, 17},
    };
    /**
     * Row 0 is ANDed with 16 while the panel is hidden and with 17 while it is visible; the other
     * control rows get 17 either way.
     */
    private static final int[][] CONTROL_PANEL_MASK          = {
            {16, 17},
            {17, 17},
            {17, 17},
    };
    private static final int[][] HEADER_STATE_MASK           = {
            {17, 16},
            {17, 16},
            {17, 16},
            {17, 17},
    };
    private static final int[][] CONTROL_STATE_MASK          = {
            {17, 17},
            {17, 16},
            {17, 16},
    };
    /**
     * Indexed by mode 0..3, and row 0 drops to 16 in modes 0 and 2. Any other mode throws
     * ArrayIndexOutOfBoundsException, which computeControlMask catches.
     */
    private static final int[][] CONTROL_EXTRA_MASK          = {    // columns indexed by mode
            {16, 17, 16, 17},
            {17, 17, 17, 17},
            {17, 17, 17, 17},
    };
    private final HeaderBar.HeaderBarImpl   header   = new HeaderBar.HeaderBarImpl();
    private final ControlBar.ControlBarImpl controls = new ControlBar.ControlBarImpl();
    private final LayoutState               toolbarState;

    /**
     * Recomputes and pushes all seven masks on every call, whichever value changed; the loop
     * bounds match the row counts of the header and control tables.
     */
    private void updateBars() {
        for (int i = 0; i < 4; i++) {
            final int mask = computeHeaderMask(i);
            header.set(i, mask);
        }
        for (int j = 0; j < 3; j++) {
            final int mask = computeControlMask(j);
            controls.set(j, mask);
        }
    }

    /**
     * Starts from the base entry and ANDs in one entry per table, so a 0 anywhere hides the item
     * whatever the other tables say. Example for control 0 in landscape, enabledOne false, server
     * type 5, mode 1, visible and unlocked: 17 & 17 & 17 & 17 & 17 & 17 = 17; with the panel
     * hidden the panel table gives 16 and the result is 16.
     */
    private int computeControlMask(int id) {
        int mask = CONTROL_BASE_MASK[id][toolbarState.isLandscape() ? 1 : 0];
        mask &= CONTROL_MODE_MASK[id][toolbarState.isEnabledOne() ? 1 : 0];
        try {
            mask &= CONTROL_SERVER_MASK[id][toolbarState.getServerType()];
        } catch (Exception e) {
            // out-of-range index leaves the mask unchanged
        }

        try {
            mask &= CONTROL_EXTRA_MASK[id][toolbarState.getMode()];
        } catch (Exception e) {
            // out-of-range index leaves the mask unchanged
        }
        mask &= CONTROL_PANEL_MASK[id][toolbarState.isVisible() ? 1 : 0];
        mask &= CONTROL_STATE_MASK[id][toolbarState.isLocked() ? 1 : 0];
        return mask;
    }

    /**
     * Same chain as computeControlMask but without the mode table. Example for header 1 in
     * landscape, enabledOne true, server type 5, visible and locked: 17 & 16 & 17 & 16 & 16 = 16.
     */
    private int computeHeaderMask(int id) {
        int mask = HEADER_BASE_MASK[id][toolbarState.isLandscape() ? 1 : 0];
        mask &= HEADER_MODE_MASK[id][toolbarState.isEnabledOne() ? 1 : 0];
        try {
            mask &= HEADER_SERVER_MASK[id][toolbarState.getServerType()];
        } catch (Exception e) {
            // out-of-range index leaves the mask unchanged
        }
        mask &= HEADER_PANEL_MASK[id][toolbarState.isVisible() ? 1 : 0];
        mask &= HEADER_STATE_MASK[id][toolbarState.isLocked() ? 1 : 0];
        return mask;
    }

    @Override
    public ToolbarStateSource getStateSource() {
        return toolbarState;
    }

    @Override
    public ControlBar getControlBar() {
        return controls;
    }

    @Override
    public HeaderBar getHeaderBar() {
        return header;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Called by LayoutState after setValueAt records a change; arg carries the changed id, but
        // all masks are recomputed anyway.
        updateBars();
    }

    /**
     * Subscribing before the first updateBars lets later state changes reach this controller, and
     * the first pass sets the bars from the built state.
     */
    private ToolbarLayoutController(ToolbarLayoutBuilder builder) {
        this.toolbarState = new LayoutState(builder);
        this.toolbarState.addObserver(this);
        updateBars();
    }

    /**
     * Fields that are never set keep Java defaults: server type 0, mode 0 and every flag false.
     */
    public static class ToolbarLayoutBuilder {
        private int     serverType;
        private boolean landscape;
        private boolean enabledOne;
        private int     mode;
        private boolean visible;
        private boolean locked;
        private boolean hasCursor;
        private boolean hasPinch;
        private boolean hasStylus;
        private boolean hasMouse;

        public ToolbarLayoutBuilder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public ToolbarLayoutBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public ToolbarLayoutBuilder setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        public ToolbarLayoutBuilder setServerType(int serverType) {
            this.serverType = serverType;
            return this;
        }

        public ToolbarLayoutBuilder setLandscape(boolean landscape) {
            this.landscape = landscape;
            return this;
        }

        public ToolbarLayoutBuilder setHasCursor(boolean hasCursor) {
            this.hasCursor = hasCursor;
            return this;
        }

        public ToolbarLayoutBuilder setHasPinch(boolean hasPinch) {
            this.hasPinch = hasPinch;
            return this;
        }

        public ToolbarLayoutBuilder setHasStylus(boolean hasStylus) {
            this.hasStylus = hasStylus;
            return this;
        }

        public ToolbarLayoutBuilder setHasMouse(boolean hasMouse) {
            this.hasMouse = hasMouse;
            return this;
        }

        public ToolbarLayoutBuilder setEnabledOne(boolean enabledOne) {
            this.enabledOne = enabledOne;
            return this;
        }

        public ToolbarLayoutController build() {
            return new ToolbarLayoutController(this);
        }
    }

    /**
     * Observable state that the masks are read from; only the four values addressable by id can
     * change, each through setValueAt.
     */
    private static class LayoutState extends Observable implements ToolbarStateSource {

        private final int     serverType;
        private final boolean landscape;
        private final boolean hasCursor;
        private final boolean hasPinch;
        private final boolean hasStylus;
        private final boolean hasMouse;


        private boolean enabledOne;
        private       int           mode;
        private       boolean       visible;
        private       boolean       locked;
        private       boolean       dirty;

        private LayoutState(ToolbarLayoutBuilder builder) {
            if (builder.serverType > 5 ||
                    builder.serverType < 0) {
                // out-of-range server type falls back to the default
                serverType = DEFAULT_SERVER_TYPE;
                LOG.warn("IllegalArgument of serverType:{}, for safe cast to :{}", builder.serverType, serverType);
            } else {
                serverType = builder.serverType;
            }
            this.landscape = builder.landscape;
            this.hasCursor = builder.hasCursor;
            this.hasPinch = builder.hasPinch;
            this.hasStylus = builder.hasStylus;
            this.hasMouse = builder.hasMouse;
            this.enabledOne = builder.enabledOne;
            this.mode = builder.mode;
            this.visible = builder.visible;
            this.locked = builder.locked;
        }

        /**
         * Ids 0..3 map to enabledOne, visible, locked and mode; get returns null for any other id,
         * which makes the call a no-op. Observers hear of a change only when old and new values
         * differ by reference; for the three flags, autoboxing yields the shared Boolean
         * constants, so that matches a value comparison.
         */
        private void setValueAt(int id, Object value) {

            final Object oldValue = get(id);
            if (oldValue == null) {
                return;
            }
            if (oldValue != value) {
                switch (id) {
                case 0: // enabledOne
                    enabledOne = (boolean) value;
                    break;
                case 1: // visible
                    visible = (boolean) value;
                    break;
                case 2: // locked
                    locked = (boolean) value;
                    break;
                case 3: // mode
                    mode = (int) value;
                    break;
                default:
                    return;
                }
                // setChanged is required before notifyObservers, otherwise java.util.Observable
                // notifies nobody.
                setChanged();
                notifyObservers(id);
            }
        }

        @Override
        public Observable asObservable() {
            return this;
        }

        @Override
        public int getMode() {
            return mode;
        }

        @Override
        public boolean isLandscape() {
            return landscape;
        }

        @Override
        public void setVisible(boolean visible) {
            // dirty is set on every call, even when visibility does not change, and nothing here
            // clears it.
            dirty = true;
            setValueAt(1, visible);
        }

        @Override
        public void setLocked(boolean locked) {
            setValueAt(2, locked);
        }

        @Override
        public void setMode(int mode) {
            setValueAt(3, mode);
        }

        @Override
        public boolean hasStylus() {
            return hasStylus;
        }

        @Override
        public boolean hasPinch() {
            return hasPinch;
        }

        @Override
        public void setEnabledOne(boolean enabledOne) {
            setValueAt(0, enabledOne);
        }

        @Override
        public boolean isLocked() {
            return locked;
        }

        @Override
        public boolean isEnabledOne() {
            return enabledOne;
        }

        @Override
        public boolean hasCursor() {
            return hasCursor;
        }

        @Override
        public boolean isDirty() {
            return dirty;
        }

        @Override
        public int getServerType() {
            return serverType;
        }

        @Override
        public boolean hasMouse() {
            return hasMouse;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        /**
         * Returns the current value boxed; the mask computations use the typed getters instead.
         */
        @Override
        public Object get(int id) {
            switch (id) {
            case 0:
                return enabledOne;
            case 1:
                return visible;
            case 2:
                return locked;
            case 3:
                return mode;
            default:
                return null;
            }
        }
    }
}
