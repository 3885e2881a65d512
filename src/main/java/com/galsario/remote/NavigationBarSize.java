package com.galsario.remote;

import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Observable holder of navigation bar size and orientation. Each setter marks a change only when
 * the value actually differs, so one notifyObservers after chained setters fires once, and only if
 * something changed.
 */
public final class NavigationBarSize extends Observable {
    private static NavigationBarSize instance;

    private final Logger logger = LoggerFactory.getLogger("ST-View");

    private int navigationBarHeight;
    private int navigationBarWidth;
    private boolean canRotate;
    private int orientation = OrientationConstants.ORIENTATION_UNDEFINED;

    /**
     * Lazily created shared instance. Synchronized so concurrent first calls get the same object.
     * Instances made with new are separate from this one.
     */
    public static synchronized NavigationBarSize getInstance() {
        if (instance == null) {
            instance = new NavigationBarSize();
        }
        return instance;
    }

    public boolean isCanRotate() {
        return canRotate;
    }

    /**
     * Adds an observer to the set of observers for this object, provided
     * that it is not the same as some observer already in the set.
     * The order in which notifications will be delivered to multiple
     * observers is not specified.
     *
     * @param o an observer to be added.
     * @throws NullPointerException if the parameter o is null.
     */
    @Override
    public synchronized void addObserver(final Observer o) {
        super.addObserver(o);

        // The immediate update below runs while this object's monitor is held, so the observer
        // must not wait on another thread that needs this instance.
        logger.trace("");

        // Invoke immediately to let newly added observer to be updated.
        o.update(this, null);
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    /**
     * Non-zero only for a landscape bar that cannot rotate. For example, landscape with canRotate
     * false and height 48 gives 48; with canRotate true it gives 0.
     */
    public int getHeightIfLandscapeLocked() {
        if (orientation == OrientationConstants.ORIENTATION_LANDSCAPE && !canRotate) {
            return navigationBarHeight;
        }
        return 0;
    }

    /**
     * Deletes an observer from the set of observers of this object.
     * Passing <CODE>null</CODE> to this method will have no effect.
     *
     * @param o the observer to be deleted.
     */
    @Override
    public synchronized void deleteObserver(final Observer o) {
        super.deleteObserver(o);

        logger.trace("");
    }

    /**
     * Portrait always reports the height, landscape only when the bar rotates with the screen, and
     * ORIENTATION_UNDEFINED reports 0.
     */
    public int getHeightForOrientation() {
        if (orientation == OrientationConstants.ORIENTATION_PORTRAIT ||
                (orientation == OrientationConstants.ORIENTATION_LANDSCAPE && canRotate)) {
            return navigationBarHeight;
        } else {
            return 0;
        }
    }

    public int getNavigationBarWidth() {
        return navigationBarWidth;
    }

    /**
     * A height of 0 means no bar; the tracker sets that when it finds no inset.
     */
    public boolean hasNavigationBar() {
        return navigationBarHeight > 0;
    }

    public int getOrientation() {
        return orientation;
    }

    public NavigationBarSize setCanRotate(boolean canRotate) {
        // Setting the same value leaves the changed flag alone, so a later notifyObservers stays
        // silent.
        if (this.canRotate != canRotate) {
            this.canRotate = canRotate;
            logger.trace("isNavigationBarCanRotate:{}", canRotate);

            setChanged();
        }
        return this;
    }

    public NavigationBarSize setNavigationBarHeight(final int navigationBarHeight) {
        if (this.navigationBarHeight != navigationBarHeight) {
            this.navigationBarHeight = navigationBarHeight;
            logger.trace("navigationBarHeight:{}", navigationBarHeight);

            setChanged();
        }
        return this;
    }

    /**
     * Lint limits callers to OrientationFlag values.
     */
    public NavigationBarSize setOrientation(@OrientationConstants.OrientationFlag final int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            logger.trace("orientation:{}", orientation);

            setChanged();
        }
        return this;
    }

    public NavigationBarSize setNavigationBarWidth(final int navigationBarWidth) {
        if (this.navigationBarWidth != navigationBarWidth) {
            this.navigationBarWidth = navigationBarWidth;
            logger.trace("navigationBarWidth:{}", navigationBarWidth);

            setChanged();
        }
        return this;
    }

    @Override
    public String toString() {
        return "NavigationBarSize{" +
                "height=" + navigationBarHeight +
                ", width=" + navigationBarWidth +
                ", canRotate=" + canRotate +
                ", orientation=" + orientation +
                '}';
    }
}
