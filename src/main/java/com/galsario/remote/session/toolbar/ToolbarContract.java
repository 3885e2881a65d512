/*
 * Declares the contract for toolbar state: a read-mostly state source and two small keyed integer
 * stores, the control bar and the header bar. Each store keeps its values in plain int fields
 * picked by small int keys. On each real change it tells one optional listener and then every
 * java.util.Observer registered on it. A new listener or observer is first fed the current value
 * of every stored key, so it can draw itself without a separate read. The interfaces have no value
 * setter, so writes go through the concrete classes' set.
 */
package com.galsario.remote.session.toolbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Observable;
import java.util.Observer;

public interface ToolbarContract {

    interface ToolbarStateSource {

        /**
         * SOURCE_0 and SOURCE_1 are both 0, so either names the same key; the rest run from 1 to
         * 4.
         */
        int SOURCE_0 = 0, SOURCE_1 = 0, SOURCE_2 = 1, SOURCE_3 = 2, SOURCE_4 = 3, SOURCE_5 = 4;

        /**
         * Source-retention label for int arguments meant to be SOURCE_ keys; it is not kept in
         * class files and checks nothing at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface Flag {

        }

        Observable asObservable();

        boolean isLandscape();

        void setVisible(boolean visible);

        /**
         * The result is untyped, so a caller casts it to whatever the chosen key stands for.
         */
        Object get(@Flag int f);

        boolean isLocked();

        void setLocked(boolean locked);

        boolean isVisible();

        boolean hasStylus();

        boolean hasPinch();

        boolean hasCursor();

        int getServerType();

        boolean isDirty();

        int getMode();

        void setMode(int mode);

        boolean isEnabledOne();

        void setEnabledOne(boolean enabledOne);

        boolean hasMouse();
    }

    ToolbarStateSource getStateSource();

    interface ControlBar {

        /**
         * CONTROL_0 and CONTROL_1 are both 0; ControlBarImpl stores keys 0 to 2, and CONTROL_4 (3)
         * has no field.
         */
        int CONTROL_0 = 0, CONTROL_1 = 0, CONTROL_2 = 1, CONTROL_3 = 2, CONTROL_4 = 3;

        @Retention(RetentionPolicy.SOURCE)
        @interface Marker {

        }

        Observable asObservable();

        int get(@ControlBar.Marker int k);

        void setListener(Listener listener);

        interface Listener {

            /**
             * Called when value changes.
             *
             * @param k key of value changes
             * @param v new value
             */
            void onValueChanged(@ControlBar.Marker int k, int v);
        }

        /**
         * Three ints, value0 to value2, back keys 0, 1 and 2, and all start at 0.
         */
        class ControlBarImpl extends Observable implements ControlBar {
            /**
             * Only one listener is held: setListener replaces any earlier one, and null stops the
             * callbacks.
             */
            public ControlBar.Listener listener;
            public int value0;
            public int value1;
            public int value2;

            /**
             * Returning this means observers added through the result go through the addObserver
             * override below and get the replay.
             */
            @Override
            public Observable asObservable() {
                return this;
            }

            /**
             * java.util.Observable does not register the same observer twice, but this replay
             * still runs on every call, sending keys 0, 1 and 2 while this object's monitor is
             * held.
             */
            @Override
            public synchronized void addObserver(Observer o) {
                super.addObserver(o);

                if (o != null) {
                    for (int k = 0; k < 3; k++) {
                        o.update(this, k);
                    }
                }
            }

            /**
             * Replays the three current values, so with value1 at 7 the new listener gets
             * onValueChanged(1, 7) before this returns.
             */
            @Override
            public void setListener(Listener listener) {
                this.listener = listener;
                if (listener != null) {
                    for (int k = 0; k < 3; k++) {
                        listener.onValueChanged(k, get(k));
                    }
                }
            }

            public void set(@ControlBar.Marker int k, int v) {
                // A write equal to the stored value sends nothing; for example, set(CONTROL_2, 0)
                // on a fresh bar returns here.
                if (get(k) == v) {
                    return;
                }

                // Keys outside 0 to 2 store nothing, so get keeps returning 0 for them.
                switch (k) {
                    case CONTROL_1: {
                        value0 = v;
                    }
                    break;
                    case CONTROL_2: {
                        value1 = v;
                    }
                    break;
                    case CONTROL_3: {
                        value2 = v;
                    }
                    break;
                    default: {
                    }
                    break;
                }

                // Reading the field once keeps the null check and the call on the same listener,
                // even if setListener runs in between.
                Listener listener = this.listener;
                if (listener != null) {
                    listener.onValueChanged(k, v);
                }

                // notifyObservers does nothing unless setChanged came first; observers hear the
                // key, boxed as an Integer, after the listener.
                setChanged();
                notifyObservers(k);
            }

            @Override
            public int get(@ControlBar.Marker int k) {
                switch (k) {
                    case CONTROL_1: {
                        return value0;
                    }
                    case CONTROL_2: {
                        return value1;
                    }
                    case CONTROL_3: {
                        return value2;
                    }
                    default: {
                        return 0;
                    }
                }
            }
        }
    }

    ControlBar getControlBar();

    interface HeaderBar {

        /**
         * HEADER_0 and HEADER_1 are both 0; keys 0 to 3 are stored, and HEADER_5 (4) reads as 0.
         */
        int HEADER_0 = 0, HEADER_1 = 0, HEADER_2 = 1, HEADER_3 = 2, HEADER_4 = 3, HEADER_5 = 4;

        @Retention(RetentionPolicy.SOURCE)
        @interface Marker {

        }

        Observable asObservable();

        int get(@HeaderBar.Marker int k);

        void setListener(HeaderBar.Listener listener);

        interface Listener {

            /**
             * Called when value changes.
             *
             * @param k key of value changes
             * @param v new value
             */
            void onValueChanged(@HeaderBar.Marker int k, int v);
        }

        /**
         * Works the same way as ControlBarImpl, with four ints, value0 to value3, for keys 0 to 3.
         */
        class HeaderBarImpl extends Observable implements HeaderBar {
            public HeaderBar.Listener listener;
            public int value0;
            public int value1;
            public int value2;
            public int value3;

            @Override
            public Observable asObservable() {
                return this;
            }

            /**
             * Replays keys 0 to 3 to the observer, one update call each.
             */
            @Override
            public synchronized void addObserver(Observer o) {
                super.addObserver(o);

                if (o != null) {
                    for (int k = 0; k < 4; k++) {
                        o.update(this, k);
                    }
                }
            }

            @Override
            public void setListener(HeaderBar.Listener listener) {
                this.listener = listener;
                if (listener != null) {
                    for (int k = 0; k < 4; k++) {
                        listener.onValueChanged(k, get(k));
                    }
                }
            }

            public void set(@HeaderBar.Marker int k, int v) {
                // A write equal to the stored value returns early, and so does a 0 written to an
                // unknown key, since get gives 0 for it.
                if (get(k) == v) {
                    return;
                }

                switch (k) {
                    case HEADER_1: {
                        value0 = v;
                    }
                    break;
                    case HEADER_2: {
                        value1 = v;
                    }
                    break;
                    case HEADER_3: {
                        value2 = v;
                    }
                    break;
                    case HEADER_4: {
                        value3 = v;
                    }
                    break;
                    default: {
                    }
                    break;
                }

                HeaderBar.Listener listener = this.listener;
                if (listener != null) {
                    listener.onValueChanged(k, v);
                }

                setChanged();
                notifyObservers(k);
            }

            @Override
            public int get(@HeaderBar.Marker int k) {
                switch (k) {
                    case HEADER_1: {
                        return value0;
                    }
                    case HEADER_2: {
                        return value1;
                    }
                    case HEADER_3: {
                        return value2;
                    }
                    case HEADER_4: {
                        return value3;
                    }
                    default: {
                        return 0;
                    }
                }
            }
        }
    }

    HeaderBar getHeaderBar();

}
