/*
 * Groups the keyed integer stores behind toolbar panels and audio state, plus an interface for an
 * untyped keyed store, each reached through a getter. Each concrete store keeps one public int
 * field per key and maps keys to fields through matching switches in get and set. On each real
 * change it calls its single listener first and then its java.util.Observable observers, passing
 * the key. New listeners and observers are replayed every stored key at once. Unlike the bars in
 * ToolbarContract, these stores throw a RuntimeException for keys they do not store, and isEmpty
 * is true only while every stored value is 0.
 */
package com.galsario.remote.session.toolbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Observable;
import java.util.Observer;

public interface ToolbarStates {
    /**
     * Several values, such as 0, 1, 2 and 16, are shared by more than one name, so those names
     * cannot be told apart at run time; SLOT_8 to SLOT_17 count from 0 to 9.
     */
    int SLOT_0 = 0, SLOT_1 = 17, SLOT_2 = 16, SLOT_3 = 16, SLOT_4 = 1, SLOT_5 = 0, SLOT_6 = 1, SLOT_7 = 2, SLOT_8 = 0, SLOT_9 = 1, SLOT_10 = 2, SLOT_11 = 3, SLOT_12 = 4, SLOT_13 = 5, SLOT_14 = 6, SLOT_15 = 7, SLOT_16 = 8, SLOT_17 = 9;

    /**
     * Marker and Tag have source retention: they label int values for readers and tools but leave
     * nothing in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Marker {

    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Tag {

    }

    /**
     * Holds untyped values under int keys; the interface fixes no value type per key, so callers
     * cast what get returns.
     */
    interface StateHolder {
        /**
         * STATE_0 and STATE_1 are both 0, and the values go from 5 (STATE_6) straight to 7
         * (STATE_7).
         */
        int STATE_0 = 0, STATE_1 = 0, STATE_2 = 1, STATE_3 = 2, STATE_4 = 3, STATE_5 = 4, STATE_6 = 5, STATE_7 = 7, STATE_8 = 8, STATE_9 = 9, STATE_10 = 10, STATE_11 = 11, STATE_12 = 12, STATE_13 = 13, STATE_14 = 14, STATE_15 = 15, STATE_16 = 16, STATE_17 = 17, STATE_18 = 18;

        @Retention(RetentionPolicy.SOURCE)
        @interface Flag {

        }

        Observable asObservable();

        void set(@StateHolder.Flag int t, Object v);

        Object get(@StateHolder.Flag int t);
    }

    StateHolder getStateHolder();

    /**
     * A store with one int, for state that needs only one number.
     */
    interface SingleIntState {

        /**
         * KEY_0 and KEY_1 both name the one stored key 0; KEY_2 (1) is not stored and throws in
         * get and set.
         */
        int KEY_0 = 0, KEY_1 = 0, KEY_2 = 1;

        @Retention(RetentionPolicy.SOURCE)
        @interface Marker {

        }

        Observable asObservable();

        int get(@SingleIntState.Marker int k);

        boolean isEmpty();

        void setListener(Listener listener);

        interface Listener {

            /**
             * Called when value changes.
             *
             * @param k key of value changes
             * @param v new value
             */
            void onValueChanged(@SingleIntState.Marker int k, int v);
        }

        /**
         * The one field, value, starts at 0, so a fresh instance reports isEmpty true.
         */
        class SingleIntStateImpl extends Observable implements SingleIntState {
            public int value;
            public SingleIntState.Listener listener;

            @Override
            public Observable asObservable() {
                return this;
            }

            /**
             * Registration and replay happen together under this object's monitor: the new
             * observer gets one update with key 0 right away.
             */
            @Override
            public synchronized void addObserver(Observer o) {
                super.addObserver(o);

                if (o != null) {
                    o.update(this, KEY_0);
                }
            }

            /**
             * The new listener gets onValueChanged(0, value) once, so it starts with the current
             * number.
             */
            @Override
            public void setListener(Listener listener) {
                this.listener = listener;
                if (listener != null) {
                    listener.onValueChanged(KEY_0, get(KEY_0));
                }
            }

            public void set(@SingleIntState.Marker int k, int v) {
                // The get call also checks k: any key but 0 throws "unhandled key:" here, before
                // the field or any callback is touched.
                if (get(k) == v) {
                    return;
                }

                switch (k) {
                    case KEY_0: {
                        value = v;
                    }
                    break;
                    default: {
                        throw new RuntimeException("unhandled key:" + k);
                    }
                }

                // Read once, so a setListener call made in between cannot change which listener is
                // checked and which is called.
                Listener listener = this.listener;
                if (listener != null) {
                    listener.onValueChanged(k, v);
                }

                // Observable delivers only while its changed flag is set and clears the flag after
                // delivery, so each real change needs its own setChanged.
                setChanged();
                notifyObservers(k);
            }

            @Override
            public int get(@SingleIntState.Marker int k) {
                switch (k) {
                    case KEY_0: {
                        return value;
                    }
                    default: {
                        throw new RuntimeException("unhandled key:" + k);
                    }
                }
            }

            /**
             * Empty means the one int is 0, which is also the start state; set(KEY_0, 0) on a
             * fresh holder returns early and calls no one.
             */
            @Override
            public boolean isEmpty() {
                return get(KEY_0) == 0;
            }
        }
    }

    /**
     * The interface has no value setter, so writes go through SingleIntStateImpl.set.
     */
    SingleIntState getSingleIntState();

    interface ToolbarPanelB {

        /**
         * PANEL_B_0 and PANEL_B_1 are both 0; PANEL_B_1 to PANEL_B_9 are the nine stored keys 0 to
         * 8, and PANEL_B_10 (9) has no field.
         */
        int PANEL_B_0 = 0, PANEL_B_1 = 0, PANEL_B_2 = 1, PANEL_B_3 = 2, PANEL_B_4 = 3, PANEL_B_5 = 4, PANEL_B_6 = 5, PANEL_B_7 = 6, PANEL_B_8 = 7, PANEL_B_9 = 8, PANEL_B_10 = 9;

        @Retention(RetentionPolicy.SOURCE)
        @interface Marker {

        }

        Observable asObservable();

        int get(@ToolbarPanelB.Marker int k);

        boolean isEmpty();

        void setListener(Listener listener);

        interface Listener {

            /**
             * Called when value changes.
             *
             * @param k key of value changes
             * @param v new value
             */
            void onValueChanged(@ToolbarPanelB.Marker int k, int v);
        }

        /**
         * Nine ints, value0 to value8, hold keys 0 to 8 in order.
         */
        class ToolbarPanelBImpl extends Observable implements ToolbarPanelB {
            public ToolbarPanelB.Listener listener;
            public int value0;
            public int value1;
            public int value2;
            public int value3;
            public int value4;
            public int value5;
            public int value6;
            public int value7;
            public int value8;

            @Override
            public Observable asObservable() {
                return this;
            }

            /**
             * The replay bound 9 must match the number of stored keys; one more would reach
             * get(9), which throws while the monitor is held.
             */
            @Override
            public synchronized void addObserver(Observer o) {
                super.addObserver(o);

                if (o != null) {
                    for (int k = 0; k < 9; k++) {
                        o.update(this, k);
                    }
                }
            }

            /**
             * Nine replay calls, keys 0 to 8, reach the new listener before this returns; null
             * only clears the field.
             */
            @Override
            public void setListener(Listener listener) {
                this.listener = listener;
                if (listener != null) {
                    for (int k = 0; k < 9; k++) {
                        listener.onValueChanged(k, get(k));
                    }
                }
            }

            public void set(@ToolbarPanelB.Marker int k, int v) {
                // With value2 at 0, set(PANEL_B_3, 5) passes this check, stores 5 in value2, calls
                // onValueChanged(2, 5) and then notifies observers with 2; repeating the call
                // stops here.
                if (get(k) == v) {
                    return;
                }

                // Each case here must mirror a case in get, since the check above has already
                // called get with the same key.
                switch (k) {
                    case PANEL_B_1: {
                        value0 = v;
                    }
                    break;
                    case PANEL_B_2: {
                        value1 = v;
                    }
                    break;
                    case PANEL_B_3: {
                        value2 = v;
                    }
                    break;
                    case PANEL_B_4: {
                        value3 = v;
                    }
                    break;
                    case PANEL_B_5: {
                        value4 = v;
                    }
                    break;
                    case PANEL_B_6: {
                        value5 = v;
                    }
                    break;
                    case PANEL_B_7: {
                        value6 = v;
                    }
                    break;
                    case PANEL_B_8: {
                        value7 = v;
                    }
                    break;
                    case PANEL_B_9: {
                        value8 = v;
                    }
                    break;
                    default: {
                        throw new RuntimeException("unhandled key:" + k);
                    }
                }

                // The listener always hears a change before any observer does.
                Listener listener = this.listener;
                if (listener != null) {
                    listener.onValueChanged(k, v);
                }

                setChanged();
                notifyObservers(k);
            }

            /**
             * Keys 0 to 8 map straight to value0 to value8; negative keys and 9 or more throw.
             */
            @Override
            public int get(@ToolbarPanelB.Marker int k) {
                switch (k) {
                    case PANEL_B_1: {
                        return value0;
                    }
                    case PANEL_B_2: {
                        return value1;
                    }
                    case PANEL_B_3: {
                        return value2;
                    }
                    case PANEL_B_4: {
                        return value3;
                    }
                    case PANEL_B_5: {
                        return value4;
                    }
                    case PANEL_B_6: {
                        return value5;
                    }
                    case PANEL_B_7: {
                        return value6;
                    }
                    case PANEL_B_8: {
                        return value7;
                    }
                    case PANEL_B_9: {
                        return value8;
                    }
                    default: {
                        throw new RuntimeException("unhandled key:" + k);
                    }
                }
            }

            /**
             * Scans keys 0 to 8 and stops at the first nonzero value; a panel with every key set
             * back to 0 reports true again.
             */
            @Override
            public boolean isEmpty() {
                for (int k = 0; k < 9; k++) {
                    if (get(k) != 0) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Writes to this panel go through ToolbarPanelBImpl.set, which this interface does not offer.
     */
    ToolbarPanelB getPanelB();

    interface ToolbarPanelA {

        /**
         * The names are not in value order: PANEL_A_3 and PANEL_A_4 are 0, PANEL_A_5 to PANEL_A_8
         * are 1 to 4, then PANEL_A_0, PANEL_A_1 and PANEL_A_2 are 5, 6 and 7.
         */
        int PANEL_A_0 = 5, PANEL_A_1 = 6, PANEL_A_2 = 7, PANEL_A_3 = 0, PANEL_A_4 = 0, PANEL_A_5 = 1, PANEL_A_6 = 2, PANEL_A_7 = 3, PANEL_A_8 = 4;

        @Retention(RetentionPolicy.SOURCE)
        @interface Marker {

        }

        Observable asObservable();

        int get(@ToolbarPanelA.Marker int k);

        boolean isEmpty();

        void setListener(Listener listener);

        interface Listener {

            /**
             * Called when value changes.
             *
             * @param k key of value changes
             * @param v new value
             */
            void onValueChanged(@ToolbarPanelA.Marker int k, int v);
        }

        /**
         * value0 to value4 hold keys 0 to 4 (PANEL_A_4 to PANEL_A_8), value5 holds PANEL_A_0 (5)
         * and value6 holds PANEL_A_1 (6); PANEL_A_2 (7) has no field.
         */
        class ToolbarPanelAImpl extends Observable implements ToolbarPanelA {
            public ToolbarPanelA.Listener listener;
            public int value0;
            public int value1;
            public int value2;
            public int value3;
            public int value4;
            public int value5;
            public int value6;

            @Override
            public Observable asObservable() {
                return this;
            }

            /**
             * The stored keys form the unbroken range 0 to 6, so counting k up to 7 reaches every
             * field once, even though the names are out of order.
             */
            @Override
            public synchronized void addObserver(Observer o) {
                super.addObserver(o);

                if (o != null) {
                    for (int k = 0; k < 7; k++) {
                        o.update(this, k);
                    }
                }
            }

            /**
             * Replays keys 0 to 6 in number order, so the listener hears PANEL_A_0 and PANEL_A_1
             * last, as 5 and 6.
             */
            @Override
            public void setListener(Listener listener) {
                this.listener = listener;
                if (listener != null) {
                    for (int k = 0; k < 7; k++) {
                        listener.onValueChanged(k, get(k));
                    }
                }
            }

            /**
             * set(PANEL_A_1, 3) on a fresh panel writes value6 and reports key 6, while
             * set(PANEL_A_2, 3) throws in this get call before anything changes.
             */
            public void set(@ToolbarPanelA.Marker int k, int v) {
                if (get(k) == v) {
                    return;
                }

                // The case order here, by name, differs from the key order, but each key still
                // reaches exactly one field.
                switch (k) {
                    case PANEL_A_4: {
                        value0 = v;
                    }
                    break;
                    case PANEL_A_5: {
                        value1 = v;
                    }
                    break;
                    case PANEL_A_6: {
                        value2 = v;
                    }
                    break;
                    case PANEL_A_7: {
                        value3 = v;
                    }
                    break;
                    case PANEL_A_8: {
                        value4 = v;
                    }
                    break;
                    case PANEL_A_0: {
                        value5 = v;
                    }
                    break;
                    case PANEL_A_1: {
                        value6 = v;
                    }
                    break;
                    default: {
                        throw new RuntimeException("unhandled key:" + k);
                    }
                }

                Listener listener = this.listener;
                if (listener != null) {
                    listener.onValueChanged(k, v);
                }

                setChanged();
                notifyObservers(k);
            }

            /**
             * Must map keys to the same fields as set; if the two switches disagreed, set's
             * no-change check would compare against the wrong field.
             */
            @Override
            public int get(@ToolbarPanelA.Marker int k) {
                switch (k) {
                    case PANEL_A_4: {
                        return value0;
                    }
                    case PANEL_A_5: {
                        return value1;
                    }
                    case PANEL_A_6: {
                        return value2;
                    }
                    case PANEL_A_7: {
                        return value3;
                    }
                    case PANEL_A_8: {
                        return value4;
                    }
                    case PANEL_A_0: {
                        return value5;
                    }
                    case PANEL_A_1: {
                        return value6;
                    }
                    default: {
                        throw new RuntimeException("unhandled key:" + k);
                    }
                }
            }

            /**
             * Covers all seven stored keys, including value5 and value6 behind PANEL_A_0 and
             * PANEL_A_1.
             */
            @Override
            public boolean isEmpty() {
                for (int k = 0; k < 7; k++) {
                    if (get(k) != 0) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    ToolbarPanelA getPanelA();

    interface AudioStateSource {

        /**
         * AUDIO_3 and AUDIO_4 are 0, AUDIO_5 to AUDIO_16 run from 1 to 12, and AUDIO_0, AUDIO_1
         * and AUDIO_2 come last as 13, 14 and 15.
         */
        int AUDIO_0 = 13, AUDIO_1 = 14, AUDIO_2 = 15, AUDIO_3 = 0, AUDIO_4 = 0, AUDIO_5 = 1, AUDIO_6 = 2, AUDIO_7 = 3, AUDIO_8 = 4, AUDIO_9 = 5, AUDIO_10 = 6, AUDIO_11 = 7, AUDIO_12 = 8, AUDIO_13 = 9, AUDIO_14 = 10, AUDIO_15 = 11, AUDIO_16 = 12;

        @Retention(RetentionPolicy.SOURCE)
        @interface Marker {

        }

        Observable asObservable();

        int get(@AudioStateSource.Marker int k);

        boolean isEmpty();

        void setListener(Listener listener);

        interface Listener {

            /**
             * Called when value changes.
             *
             * @param k key of value changes
             * @param v new value
             */
            void onValueChanged(@AudioStateSource.Marker int k, int v);
        }

        /**
         * Fifteen ints: value0 to value12 hold keys 0 to 12, value13 holds AUDIO_0 and value14
         * holds AUDIO_1; AUDIO_2 (15) is outside the stored range.
         */
        class AudioStateSourceImpl extends Observable implements AudioStateSource {
            public AudioStateSource.Listener listener;
            public int value0;
            public int value1;
            public int value2;
            public int value3;
            public int value4;
            public int value5;
            public int value6;
            public int value7;
            public int value8;
            public int value9;
            public int value10;
            public int value11;
            public int value12;
            public int value13;
            public int value14;

            @Override
            public Observable asObservable() {
                return this;
            }

            /**
             * The bound 15 equals the field count, so every stored key from 0 to 14 reaches the
             * observer, and the key that throws, 15, is never asked for.
             */
            @Override
            public synchronized void addObserver(Observer o) {
                super.addObserver(o);

                if (o != null) {
                    for (int k = 0; k < 15; k++) {
                        o.update(this, k);
                    }
                }
            }

            /**
             * The new listener gets fifteen calls, one per stored key, with the current values,
             * zeros included.
             */
            @Override
            public void setListener(Listener listener) {
                this.listener = listener;
                if (listener != null) {
                    for (int k = 0; k < 15; k++) {
                        listener.onValueChanged(k, get(k));
                    }
                }
            }

            public void set(@AudioStateSource.Marker int k, int v) {
                // On a fresh store, set(AUDIO_1, 4) finds get(14) is 0, writes value14 = 4, and
                // reports key 14; set(AUDIO_2, 4) throws here instead.
                if (get(k) == v) {
                    return;
                }

                switch (k) {
                    case AUDIO_4: {
                        value0 = v;
                    }
                    break;
                    case AUDIO_5: {
                        value1 = v;
                    }
                    break;
                    case AUDIO_6: {
                        value2 = v;
                    }
                    break;
                    case AUDIO_7: {
                        value3 = v;
                    }
                    break;
                    case AUDIO_8: {
                        value4 = v;
                    }
                    break;
                    case AUDIO_9: {
                        value5 = v;
                    }
                    break;
                    case AUDIO_10: {
                        value6 = v;
                    }
                    break;
                    case AUDIO_11: {
                        value7 = v;
                    }
                    break;
                    case AUDIO_12: {
                        value8 = v;
                    }
                    break;
                    case AUDIO_13: {
                        value9 = v;
                    }
                    break;
                    case AUDIO_14: {
                        value10 = v;
                    }
                    break;
                    case AUDIO_15: {
                        value11 = v;
                    }
                    break;
                    case AUDIO_16: {
                        value12 = v;
                    }
                    break;
                    case AUDIO_0: {
                        value13 = v;
                    }
                    break;
                    case AUDIO_1: {
                        value14 = v;
                    }
                    break;
                    default: {
                        throw new RuntimeException("unhandled key:" + k);
                    }
                }

                // A listener that throws stops set here: the new value is already stored, but
                // observers are not notified.
                Listener listener = this.listener;
                if (listener != null) {
                    listener.onValueChanged(k, v);
                }

                // Observers receive the key as an Integer, for example 13 after a change to
                // AUDIO_0.
                setChanged();
                notifyObservers(k);
            }

            /**
             * The lookup covers keys 0 to 14; anything else throws, so callers can only pass names
             * whose value is in that range.
             */
            @Override
            public int get(@AudioStateSource.Marker int k) {
                switch (k) {
                    case AUDIO_4: {
                        return value0;
                    }
                    case AUDIO_5: {
                        return value1;
                    }
                    case AUDIO_6: {
                        return value2;
                    }
                    case AUDIO_7: {
                        return value3;
                    }
                    case AUDIO_8: {
                        return value4;
                    }
                    case AUDIO_9: {
                        return value5;
                    }
                    case AUDIO_10: {
                        return value6;
                    }
                    case AUDIO_11: {
                        return value7;
                    }
                    case AUDIO_12: {
                        return value8;
                    }
                    case AUDIO_13: {
                        return value9;
                    }
                    case AUDIO_14: {
                        return value10;
                    }
                    case AUDIO_15: {
                        return value11;
                    }
                    case AUDIO_16: {
                        return value12;
                    }
                    case AUDIO_0: {
                        return value13;
                    }
                    case AUDIO_1: {
                        return value14;
                    }
                    default: {
                        throw new RuntimeException("unhandled key:" + k);
                    }
                }
            }

            /**
             * True only when all fifteen values are 0, value13 and value14 included; a single
             * nonzero key makes it false.
             */
            @Override
            public boolean isEmpty() {
                for (int k = 0; k < 15; k++) {
                    if (get(k) != 0) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    AudioStateSource getAudioState();

    interface ToolbarPanelE {

        /**
         * PANEL_E_0 and PANEL_E_1 are both 0; PANEL_E_1 to PANEL_E_6 are the six stored keys 0 to
         * 5, and PANEL_E_7 (6) has no field.
         */
        int PANEL_E_0 = 0, PANEL_E_1 = 0, PANEL_E_2 = 1, PANEL_E_3 = 2, PANEL_E_4 = 3, PANEL_E_5 = 4, PANEL_E_6 = 5, PANEL_E_7 = 6;

        @Retention(RetentionPolicy.SOURCE)
        @interface Marker {

        }

        Observable asObservable();

        int get(@ToolbarPanelE.Marker int k);

        boolean isEmpty();

        void setListener(Listener listener);

        interface Listener {

            /**
             * Called when value changes.
             *
             * @param k key of value changes
             * @param v new value
             */
            void onValueChanged(@ToolbarPanelE.Marker int k, int v);
        }

        /**
         * Six ints, value0 to value5, hold keys 0 to 5.
         */
        class ToolbarPanelEImpl extends Observable implements ToolbarPanelE {
            public ToolbarPanelE.Listener listener;
            public int value0;
            public int value1;
            public int value2;
            public int value3;
            public int value4;
            public int value5;

            @Override
            public Observable asObservable() {
                return this;
            }

            /**
             * Replays keys 0 to 5; observers added through asObservable get the same replay,
             * because it returns this object.
             */
            @Override
            public synchronized void addObserver(Observer o) {
                super.addObserver(o);

                if (o != null) {
                    for (int k = 0; k < 6; k++) {
                        o.update(this, k);
                    }
                }
            }

            @Override
            public void setListener(Listener listener) {
                this.listener = listener;
                if (listener != null) {
                    for (int k = 0; k < 6; k++) {
                        listener.onValueChanged(k, get(k));
                    }
                }
            }

            public void set(@ToolbarPanelE.Marker int k, int v) {
                // Skipping unchanged writes keeps callbacks from firing twice for one value;
                // set(PANEL_E_4, 0) on a fresh panel returns here.
                if (get(k) == v) {
                    return;
                }

                // set(PANEL_E_7, v) never gets this far: get(6) has already thrown.
                switch (k) {
                    case PANEL_E_1: {
                        value0 = v;
                    }
                    break;
                    case PANEL_E_2: {
                        value1 = v;
                    }
                    break;
                    case PANEL_E_3: {
                        value2 = v;
                    }
                    break;
                    case PANEL_E_4: {
                        value3 = v;
                    }
                    break;
                    case PANEL_E_5: {
                        value4 = v;
                    }
                    break;
                    case PANEL_E_6: {
                        value5 = v;
                    }
                    break;
                    default: {
                        throw new RuntimeException("unhandled key:" + k);
                    }
                }

                Listener listener = this.listener;
                if (listener != null) {
                    listener.onValueChanged(k, v);
                }

                // The changed flag is set just before delivery, so observers are told only about
                // writes that stored a new value.
                setChanged();
                notifyObservers(k);
            }

            @Override
            public int get(@ToolbarPanelE.Marker int k) {
                switch (k) {
                    case PANEL_E_1: {
                        return value0;
                    }
                    case PANEL_E_2: {
                        return value1;
                    }
                    case PANEL_E_3: {
                        return value2;
                    }
                    case PANEL_E_4: {
                        return value3;
                    }
                    case PANEL_E_5: {
                        return value4;
                    }
                    case PANEL_E_6: {
                        return value5;
                    }
                    default: {
                        throw new RuntimeException("unhandled key:" + k);
                    }
                }
            }

            /**
             * Scans keys 0 to 5 and returns false at the first nonzero value.
             */
            @Override
            public boolean isEmpty() {
                for (int k = 0; k < 6; k++) {
                    if (get(k) != 0) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    ToolbarPanelE getPanelE();

    interface ToolbarPanelG {

        /**
         * PANEL_G_0 and PANEL_G_1 are both 0; five keys, 0 to 4, are stored, and PANEL_G_6 (5)
         * throws in get and set.
         */
        int PANEL_G_0 = 0, PANEL_G_1 = 0, PANEL_G_2 = 1, PANEL_G_3 = 2, PANEL_G_4 = 3, PANEL_G_5 = 4, PANEL_G_6 = 5;

        @Retention(RetentionPolicy.SOURCE)
        @interface Marker {

        }

        Observable asObservable();

        int get(@ToolbarPanelG.Marker int k);

        boolean isEmpty();

        void setListener(Listener listener);

        interface Listener {

            /**
             * Called when value changes.
             *
             * @param k key of value changes
             * @param v new value
             */
            void onValueChanged(@ToolbarPanelG.Marker int k, int v);
        }

        /**
         * Five ints, value0 to value4, hold keys 0 to 4.
         */
        class ToolbarPanelGImpl extends Observable implements ToolbarPanelG {
            public ToolbarPanelG.Listener listener;
            public int value0;
            public int value1;
            public int value2;
            public int value3;
            public int value4;

            @Override
            public Observable asObservable() {
                return this;
            }

            /**
             * Replays keys 0 to 4 to the new observer while this object's monitor is held.
             */
            @Override
            public synchronized void addObserver(Observer o) {
                super.addObserver(o);

                if (o != null) {
                    for (int k = 0; k < 5; k++) {
                        o.update(this, k);
                    }
                }
            }

            /**
             * Five replay calls, keys 0 to 4, reach the new listener.
             */
            @Override
            public void setListener(Listener listener) {
                this.listener = listener;
                if (listener != null) {
                    for (int k = 0; k < 5; k++) {
                        listener.onValueChanged(k, get(k));
                    }
                }
            }

            public void set(@ToolbarPanelG.Marker int k, int v) {
                // set(PANEL_G_5, -1) on a fresh panel passes this check and stores -1 in value4;
                // any nonzero value, negative ones included, makes isEmpty false.
                if (get(k) == v) {
                    return;
                }

                switch (k) {
                    case PANEL_G_1: {
                        value0 = v;
                    }
                    break;
                    case PANEL_G_2: {
                        value1 = v;
                    }
                    break;
                    case PANEL_G_3: {
                        value2 = v;
                    }
                    break;
                    case PANEL_G_4: {
                        value3 = v;
                    }
                    break;
                    case PANEL_G_5: {
                        value4 = v;
                    }
                    break;
                    default: {
                        throw new RuntimeException("unhandled key:" + k);
                    }
                }

                // The listener is read into a local so the check and the call use the same object.
                Listener listener = this.listener;
                if (listener != null) {
                    listener.onValueChanged(k, v);
                }

                setChanged();
                notifyObservers(k);
            }

            @Override
            public int get(@ToolbarPanelG.Marker int k) {
                switch (k) {
                    case PANEL_G_1: {
                        return value0;
                    }
                    case PANEL_G_2: {
                        return value1;
                    }
                    case PANEL_G_3: {
                        return value2;
                    }
                    case PANEL_G_4: {
                        return value3;
                    }
                    case PANEL_G_5: {
                        return value4;
                    }
                    default: {
                        throw new RuntimeException("unhandled key:" + k);
                    }
                }
            }

            /**
             * True only while all five values are 0.
             */
            @Override
            public boolean isEmpty() {
                for (int k = 0; k < 5; k++) {
                    if (get(k) != 0) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    ToolbarPanelG getPanelG();

    interface ToolbarPanelD {

        /**
         * PANEL_D_0 and PANEL_D_1 are both 0; ten keys, 0 to 9, are stored, and PANEL_D_11 (10)
         * has no field.
         */
        int PANEL_D_0 = 0, PANEL_D_1 = 0, PANEL_D_2 = 1, PANEL_D_3 = 2, PANEL_D_4 = 3, PANEL_D_5 = 4, PANEL_D_6 = 5, PANEL_D_7 = 6, PANEL_D_8 = 7, PANEL_D_9 = 8, PANEL_D_10 = 9, PANEL_D_11 = 10;

        @Retention(RetentionPolicy.SOURCE)
        @interface Marker {

        }

        Observable asObservable();

        int get(@ToolbarPanelD.Marker int k);

        boolean isEmpty();

        void setListener(Listener listener);

        interface Listener {

            /**
             * Called when value changes.
             *
             * @param k key of value changes
             * @param v new value
             */
            void onValueChanged(@ToolbarPanelD.Marker int k, int v);
        }

        /**
         * Ten ints, value0 to value9, hold keys 0 to 9 in order.
         */
        class ToolbarPanelDImpl extends Observable implements ToolbarPanelD {
            public ToolbarPanelD.Listener listener;
            public int value0;
            public int value1;
            public int value2;
            public int value3;
            public int value4;
            public int value5;
            public int value6;
            public int value7;
            public int value8;
            public int value9;

            @Override
            public Observable asObservable() {
                return this;
            }

            /**
             * Replays keys 0 to 9; the bound 10 matches the field count.
             */
            @Override
            public synchronized void addObserver(Observer o) {
                super.addObserver(o);

                if (o != null) {
                    for (int k = 0; k < 10; k++) {
                        o.update(this, k);
                    }
                }
            }

            @Override
            public void setListener(Listener listener) {
                // The new listener replaces any earlier one and gets ten replay calls; passing
                // null just stops later callbacks.
                this.listener = listener;
                if (listener != null) {
                    for (int k = 0; k < 10; k++) {
                        listener.onValueChanged(k, get(k));
                    }
                }
            }

            public void set(@ToolbarPanelD.Marker int k, int v) {
                // With value9 at 2, set(PANEL_D_10, 2) returns here, while set(PANEL_D_10, 3)
                // stores 3 and reports key 9.
                if (get(k) == v) {
                    return;
                }

                switch (k) {
                    case PANEL_D_1: {
                        value0 = v;
                    }
                    break;
                    case PANEL_D_2: {
                        value1 = v;
                    }
                    break;
                    case PANEL_D_3: {
                        value2 = v;
                    }
                    break;
                    case PANEL_D_4: {
                        value3 = v;
                    }
                    break;
                    case PANEL_D_5: {
                        value4 = v;
                    }
                    break;
                    case PANEL_D_6: {
                        value5 = v;
                    }
                    break;
                    case PANEL_D_7: {
                        value6 = v;
                    }
                    break;
                    case PANEL_D_8: {
                        value7 = v;
                    }
                    break;
                    case PANEL_D_9: {
                        value8 = v;
                    }
                    break;
                    case PANEL_D_10: {
                        value9 = v;
                    }
                    break;
                    default: {
                        throw new RuntimeException("unhandled key:" + k);
                    }
                }

                Listener listener = this.listener;
                if (listener != null) {
                    listener.onValueChanged(k, v);
                }

                // Observers hear the change only after the listener has returned normally.
                setChanged();
                notifyObservers(k);
            }

            @Override
            public int get(@ToolbarPanelD.Marker int k) {
                // Keys 0 to 9 map straight to value0 to value9; 10 or more, or any negative key,
                // throws "unhandled key:".
                switch (k) {
                    case PANEL_D_1: {
                        return value0;
                    }
                    case PANEL_D_2: {
                        return value1;
                    }
                    case PANEL_D_3: {
                        return value2;
                    }
                    case PANEL_D_4: {
                        return value3;
                    }
                    case PANEL_D_5: {
                        return value4;
                    }
                    case PANEL_D_6: {
                        return value5;
                    }
                    case PANEL_D_7: {
                        return value6;
                    }
                    case PANEL_D_8: {
                        return value7;
                    }
                    case PANEL_D_9: {
                        return value8;
                    }
                    case PANEL_D_10: {
                        return value9;
                    }
                    default: {
                        throw new RuntimeException("unhandled key:" + k);
                    }
                }
            }

            /**
             * Scans keys 0 to 9 and stops at the first nonzero value; a fresh panel reports true.
             */
            @Override
            public boolean isEmpty() {
                for (int k = 0; k < 10; k++) {
                    if (get(k) != 0) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Writes to this panel go through ToolbarPanelDImpl.set, which the interface does not offer.
     */
    ToolbarPanelD getPanelD();

    /**
     * Source-retention label for int values taken from the SLOT_ constants; it is not kept in
     * class files and has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Slot {

    }
}
