/*
 * Holds five on/off toolbar feature flags and notifies observers when one of them actually
 * changes. Each setter compares before storing, so setting the same value twice produces a single
 * notification. The observer argument is the constant of the flag that changed; for example,
 * setFpsEnabled(true) on a false flag notifies with FPS (2). As java.util.Observable does,
 * observers are called synchronously on the thread that calls the setter.
 */
package com.galsario.remote.session.toolbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Observable;
import java.util.Observer;

public class ToolbarModel extends Observable {

    /**
     * Source-retained marker annotation; it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StateFlag { }

    public static final int NONE = 0;
    public static final int MONITOR = 1;
    public static final int FPS = 2;
    public static final int AUDIO = 3;
    public static final int ANNOTATION = 4;
    /**
     * Has its own value, distinct from NONE, so observers can tell the arguments apart.
     */
    public static final int LOCK_ORIENTATION = 6;
    public static final int VIEW_ONLY = 5;

    private boolean monitorEnabled;
    private boolean fpsEnabled;
    private boolean audioEnabled;
    private boolean annotationEnabled;
    private boolean lockOrientation;

    public void setMonitorEnabled(final boolean enabled) {
        if (this.monitorEnabled != enabled) {
            this.monitorEnabled = enabled;
            // setChanged must come before notifyObservers, because Observable sends nothing unless
            // its changed flag is set and clears that flag after notifying.
            setChanged();
            notifyObservers(MONITOR);
        }
    }

    @Override
    public synchronized void addObserver(final Observer o) {
        super.addObserver(o);
    }

    public void setFpsEnabled(boolean enabled) {
        if (this.fpsEnabled != enabled) {
            this.fpsEnabled = enabled;
            setChanged();
            notifyObservers(FPS);
        }
    }

    public boolean isMonitorEnabled() {
        return monitorEnabled;
    }

    public boolean isFpsEnabled() {
        return fpsEnabled;
    }

    @Override
    public synchronized void deleteObserver(final Observer o) {
        super.deleteObserver(o);
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isAnnotationEnabled() {
        return annotationEnabled;
    }

    public boolean isLockOrientation() {
        return lockOrientation;
    }

    public void setAudioEnabled(final boolean enabled) {
        if (this.audioEnabled != enabled) {
            this.audioEnabled = enabled;
            setChanged();
            notifyObservers(AUDIO);
        }
    }
    public void setAnnotationEnabled(final boolean enabled) {
        if (this.annotationEnabled != enabled) {
            this.annotationEnabled = enabled;
            setChanged();
            notifyObservers(ANNOTATION);
        }
    }

    public void setLockOrientation(final boolean lockOrientation) {
        if (this.lockOrientation != lockOrientation) {
            this.lockOrientation = lockOrientation;
            setChanged();
            notifyObservers(LOCK_ORIENTATION);
        }
    }
}
