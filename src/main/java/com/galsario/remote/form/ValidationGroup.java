/*
 * Tracks the validity of a set of entries in a bit set and reports when the group as a whole turns
 * valid or invalid. Entries get their index when added, and changes arrive through
 * updateEntryValidity.
 */
package com.galsario.remote.form;

import java.util.ArrayList;
import java.util.BitSet;

public class ValidationGroup {

    public interface ValidatedEntry<V> {
        int getIndex();

        V getValue();

        boolean isValid();

        void attach(ValidationGroup group, int index);

        void setListener(ValidationListener<V> listener);

    }

    public interface ValidationListener<V> {
        void onValidityChanged(ValidationGroup group, ValidatedEntry<V> entry, boolean groupValidity);
    }

    private ValidationListener<?> listener;
    private final BitSet validity = new BitSet();
    private final ArrayList<ValidatedEntry<?>> entries = new ArrayList<>();

    /**
     * The index is the list size after adding, so the first entry gets 1 and the Nth gets N. The
     * initial validity is recorded without notifying the listener.
     */
    public void addEntry(ValidatedEntry<?> entry) {
        entries.add(entry);
        final int index = entries.size();
        entry.attach(this, index);
        validity.set(index, entry.isValid());
    }

    public boolean isAllValid() {
        // Entry indices start at 1, so count the set bits instead of using the highest bit
        return validity.cardinality() == entries.size();
    }

    /**
     * Compares the group result before and after the change and calls the listener only when it
     * flips. The entry argument passed to the listener is null, so listeners can rely only on the
     * group validity.
     */
    public void updateEntryValidity(ValidatedEntry<?> entry, boolean valid) {
        final boolean lastAllValid = isAllValid();
        validity.set(entry.getIndex(), valid);
        final boolean newAllValid = isAllValid();
        if (lastAllValid != newAllValid) {
            if (listener != null) {
                listener.onValidityChanged(this, null, newAllValid);
            }
        }
    }

    public void setListener(ValidationListener<?> listener) {
        this.listener = listener;
    }
}
