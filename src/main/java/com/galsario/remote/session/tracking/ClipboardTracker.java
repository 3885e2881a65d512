/*
 * Collects clipboard feature-usage entries keyed by integer id and sends them together as one
 * tracking event. Each instance method looks up its id in the shared map and creates a
 * FeatureEntry.FeatureFlag on first use, so every id holds exactly one entry whatever the call
 * order. reportSession copies all entries into a fresh entry built from the session options and
 * passes it to TrackingReporter.
 */
package com.galsario.remote.session.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.galsario.remote.session.IntegerChecks;
import com.galsario.remote.session.ResourceChecks;
import com.galsario.remote.session.SessionOptions;
import com.galsario.remote.session.TrackingEntries;
import com.galsario.remote.session.TrackingReporter;
import com.galsario.remote.session.toolbar.ToolbarFeatures;
import com.galsario.remote.tracking.FeatureEntry;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClipboardTracker {

    private static final Logger LOG = LoggerFactory.getLogger("ST-Tracking");
    /**
     * reportSession does not clear this map, so a later report sends the accumulated values again.
     */
    private final Map<Integer, FeatureEntry.FeatureFlag> counters = new HashMap<>();

    // Initializes the counters of the clipboard entry points whose feature state is 17
    public static void applyClipboardFlags(@NonNull ToolbarFeatures feature,
                                           @NonNull ClipboardTracker clipboardTrack) {
        // Three separate feature values are checked: ids 3 and 4 follow the cursor flag, 5 the
        // header flag and 8 the menu flag. Counters that already exist keep their values, because
        // initCounter does not overwrite them.
        int cursor = feature.resolveCursorFlag(8);
        boolean mode = cursor == 17;
        if (mode) {
            clipboardTrack.initCounter(3);
            clipboardTrack.initCounter(4);
        }
        int menu_state = feature.resolveHeaderFlag(6);
        boolean navEnabled = menu_state == 17;
        if (navEnabled) {
            clipboardTrack.initCounter(5);
        }

        int header_state = feature.resolveMenuFlag(12);
        boolean headerMode = header_state == 17;
        if (headerMode) {
            clipboardTrack.initCounter(8);
        }
    }

    /**
     * Reverses the four known modes (0→3, 1→2, 2→1, 3→0), so mapSyncMode(1) returns 2; any other
     * input is logged and then throws IllegalArgumentException.
     */
    public static int mapSyncMode(int syncProtocol) {
        LOG.trace("mode:{}", syncProtocol);
        switch (syncProtocol) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 0;
            default:
                throw new IllegalArgumentException("Unknown clipboard-sync-mode value:" + syncProtocol);
        }
    }

    /**
     * Entries are added in HashMap iteration order, not in the order the ids were first used.
     */
    private void reportAll(FeatureEntry entry) {
        for (Map.Entry<Integer, FeatureEntry.FeatureFlag> flag : counters.entrySet()) {
            entry.addFeatureFlag(flag.getValue());
        }
    }

    /**
     * Returns enabled as 1 or 0 when either check holds, and the inverse otherwise; for example,
     * enabled true with both checks false gives 0.
     */
    public static int resolveEnabled(Integer syncProtocol, Integer copyPasteShare, boolean enabled) {
        boolean isDisabled = IntegerChecks.isStateOneOrTwo(syncProtocol) || ResourceChecks.isActive(copyPasteShare);
        return isDisabled ? (enabled ? 1 : 0) : (enabled ? 0 : 1);
    }

    public void reportSession(SessionOptions opt) {
        FeatureEntry entry = TrackingEntries.createEventEntry(opt);
        reportAll(entry);
        TrackingReporter.reportEvent(entry);
    }

    /**
     * Returns the live map, so changes a caller makes alter what the next reportSession sends.
     */
    @VisibleForTesting
    public Map<Integer, FeatureEntry.FeatureFlag> getCounters() {
        return counters;
    }

    /**
     * Sets flag 0 only when the entry is absent; an existing entry, even one already incremented,
     * is left untouched.
     */
    public void initCounter(int id) {
        FeatureEntry.FeatureFlag counter = counters.get(id);
        if (counter == null) {
            counter = new FeatureEntry.FeatureFlag();
            counter.setId(id);
            counter.setFlag(0);
            counters.put(id, counter);
        }
    }

    /**
     * A missing entry is created with only its id set before the increment, so call initCounter
     * first when the count must start from an explicit 0.
     */
    public void incrementCount(int id) {
        FeatureEntry.FeatureFlag counter = counters.get(id);
        if (counter == null) {
            counter = new FeatureEntry.FeatureFlag();
            counter.setId(id);
            counters.put(id, counter);
        }
        counter.setFlag(counter.getFlag() + 1);
    }

    /**
     * Writes only the default value; the flag of an existing entry is kept.
     */
    public void addValue(int id, int defaultValue) {
        LOG.trace("key:{}, value:{}", id, defaultValue);
        FeatureEntry.FeatureFlag counter = counters.get(id);
        if (counter == null) {
            counter = new FeatureEntry.FeatureFlag();
            counter.setId(id);
            counters.put(id, counter);
        }
        counter.setDefaultValue(defaultValue);
    }

    /**
     * Sets the flag to 1 instead of adding to it, so repeated calls record presence, not a count.
     */
    public void markSeen(int id) {
        FeatureEntry.FeatureFlag counter = counters.get(id);
        if (counter == null) {
            counter = new FeatureEntry.FeatureFlag();
            counter.setId(id);
            counter.setFlag(1);
            counters.put(id, counter);
        } else {

            counter.setFlag(1);
        }
    }

    /**
     * Overwrites the flag, discarding any count built up by incrementCount.
     */
    public void setValue(int id, int value) {
        LOG.trace("key:{}, value:{}", id, value);

        FeatureEntry.FeatureFlag counter = counters.get(id);
        if (counter == null) {
            counter = new FeatureEntry.FeatureFlag();
            counter.setId(id);
            counters.put(id, counter);
        }

        counter.setFlag(value);
    }
}
