package com.galsario.remote.service;

import androidx.annotation.Nullable;

import com.galsario.remote.utils.ObjectUtils;

import java.util.LinkedHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps entries in insertion order, plus at most one active call. All mutation happens under the
 * entries lock. Listeners are called after the lock is released, and only when something actually
 * changed.
 */
public class NotificationStoreImpl implements
        NotificationStore,
        NotificationStore.NotificationListener,
        NotificationStore.CallListener {
    private final Logger LOG = LoggerFactory.getLogger("ST-Notify");

    /**
     * Id of the current entry, or null when no entry is current.
     */
    @Nullable
    private Long currentId;

    @Nullable
    private CallInfo activeCall;

    private final LinkedHashMap<Long, NotificationEntry> entries = new LinkedHashMap<>();

    private final StoreFlags flags = new StoreFlags();

    @Nullable
    private NotificationChangeListener notifier;

    /**
     * Called with the entries lock held. Returns true only when the id differs, so repeating the
     * same id reports no change.
     */
    private boolean updateCurrentId(Long id) {
        boolean idChanged = false;
        if (!ObjectUtils.equals(currentId, id)) {
            currentId = id;
            idChanged = true;
        }
        return idChanged;
    }


    /**
     * Implements {@link NotificationListener#onEntryPaused(long)}
     * to flag a corresponded {@link NotificationEntry} in notification store as #paused state
     */
    @Override
    public void onEntryPaused(final long id) {
        LOG.trace("");
        boolean changed = false;
        synchronized (entries) {
            final NotificationEntry entry = entries.get(id);
            if (entry != null) {
                changed |= entry.setPaused(true);
                // Pausing also makes the entry current. A notify happens if either the pause flag
                // or the current id flipped.
                changed |= updateCurrentId(id);
            }
        }

        if (changed && notifier != null) {
            notifier.onEntryChanged(this);
        }
    }

    /**
     * Implements {@link NotificationListener#onEntryResumed(long)}
     * to clear the #paused state of a corresponded {@link NotificationEntry} in notification store
     */
    @Override
    public void onEntryResumed(final long id) {
        LOG.trace("");
        boolean changed = false;
        synchronized (entries) {
            final NotificationEntry entry = entries.get(id);
            if (entry != null) {
                changed |= entry.setPaused(false);
                changed |= updateCurrentId(id);
            }
        }


        if (changed && notifier != null) {
            notifier.onEntryChanged(this);
        }
    }


    /**
     * Implements {@link NotificationStore#getEntries()}
     * to return an array of all {@link NotificationEntry} in notification store
     */
    @Override
    public NotificationEntry[] getEntries() {
        // Returns a new array in insertion order; later store changes do not alter it.
        synchronized (entries) {
            return entries.values().toArray(new NotificationEntry[0]);
        }
    }

    /**
     * Implements {@link NotificationListener#onEntryRemoved(long)}
     * to remove a corresponded {@link NotificationEntry} in notification store
     */
    @Override
    public void onEntryRemoved(final long id) {
        LOG.trace("");

        boolean changed = false;
        synchronized (entries) {
            final NotificationEntry removed = entries.remove(id);
            changed |= removed != null;

            // Clearing the current id alone does not count as a change. A notify happens only if
            // the entry existed or the active call had this id.
            if (ObjectUtils.equals(currentId, id)) {
                updateCurrentId(null);
            }

            if (activeCall != null && activeCall.id == id) {
                activeCall = null;
                changed = true;
            }
        }

        if (changed && notifier != null) {
            notifier.onEntryChanged(this);
        }
    }

    /**
     * Implements {@link NotificationStore#getActiveCall()}
     * and returns an instance of {@link CallInfo} in notification store
     */
    @Nullable
    @Override
    public CallInfo getActiveCall() {
        return activeCall;
    }

    /**
     * Implements {@link CallListener#onCallStarted(long, String, String)}
     * and enqueue {@link CallInfo} in notification store
     */
    @Override
    public void onCallStarted(long id, String name, String uuid) {
        // Replaces any active call without comparison, so listeners are always notified, even for
        // a repeated id.
        LOG.trace("id:{}, name:{}, uuid:{}", id, name, uuid);
        synchronized (entries) {
            activeCall = new CallInfo(id, name, uuid);
            activeCall.setCalling(true);
        }

        if (notifier != null) {
            notifier.onCallStateChanged(this);
        }
    }

    /**
     * Implements {@link CallListener#onMicMuteChanged(long, boolean)}
     * and update* {@link CallInfo} in notification store
     */
    @Override
    public void onMicMuteChanged(long id, boolean mute) {
        // The id is not checked; the change applies to whichever call is active.
        LOG.trace("mute:{}", mute);
        boolean changed = false;
        synchronized (entries) {
            if (activeCall != null) {
                changed |= activeCall.setMicMuted(mute);
            }
        }

        if (changed && notifier != null) {
            notifier.onCallStateChanged(this);
        }
    }


    /**
     * Implements {@link NotificationStore#getCurrentEntry()} to return an instance of {@link NotificationEntry}
     * which is selected as current visible {@link NotificationEntry}
     */
    @Override
    public NotificationEntry getCurrentEntry() {
        // Null when no entry is current.
        synchronized (entries) {
            return currentId == null ? null : entries.get(currentId);
        }
    }

    /**
     * Implements {@link CallListener#onCallEnded(long)}
     * update* {@link CallInfo} in notification store
     */
    @Override
    public void onCallEnded(long id) {
        // The id is not compared, so this ends whatever call is active.
        LOG.trace("");
        boolean changed = false;
        synchronized (entries) {
            if (activeCall != null) {
                activeCall = null;
                changed = true;
            }
        }

        if (changed && notifier != null) {
            notifier.onCallStateChanged(this);
        }
    }

    /**
     * Implements {@link CallListener#onAudioMuteChanged(long, boolean)}
     * update* {@link CallInfo} in notification store
     */
    @Override
    public void onAudioMuteChanged(long id, boolean mute) {
        LOG.trace("mute:{}", mute);
        boolean changed = false;

        synchronized (entries) {
            if (activeCall != null) {
                changed |= activeCall.setAudioMuted(mute);
            }
        }
        if (changed && notifier != null) {
            notifier.onCallStateChanged(this);
        }

    }

    /**
     * Implements {@link NotificationStore#getFlags()} to return an instance of {@link StoreFlags}
     * which is flagged current state information of {@link NotificationEntry}
     */
    @Override
    public StoreFlags getFlags() {
        return flags;
    }


    /**
     * Implements {@link NotificationListener#onEntryAudioMuteChanged(long, boolean)}
     * update* {@link NotificationEntry#audioMuted} in notification store
     */
    @Override
    public void onEntryAudioMuteChanged(long id, boolean mute) {
        LOG.trace("");
        boolean changed = false;
        synchronized (entries) {
            final NotificationEntry entry = entries.get(id);
            // An unknown id yields no change.
            changed = entry != null && entry.setAudioMuted(mute);

        }
        if (changed && notifier != null) {
            notifier.onEntryChanged(this);
        }
    }

    @Override
    public void onEntriesCleared(final long id) {
        LOG.trace("");
        boolean changed = false;
        synchronized (entries) {
            final NotificationEntry entry = entries.get(id);
            if (entry != null && ObjectUtils.equals(currentId, id)) {
                updateCurrentId(null);
                changed = true;
            }
        }

        if (changed && notifier != null) {
            notifier.onEntryChanged(this);
        }
    }

    @Override
    public void onCallingReset(long id) {
        // The id is not checked; resets the calling flag of whichever call is active.
        LOG.trace("");

        boolean changed = false;
        synchronized (entries) {
            if (activeCall != null) {
                changed |= activeCall.setCalling(false);
            }
        }

        if (changed && notifier != null) {
            notifier.onCallStateChanged(this);
        }
    }

    @Override
    public void onEntryAdded(final long id, final String name, final int type, final String uuid) {
        LOG.trace("");
        boolean changed = false;
        synchronized (entries) {
            if (!entries.containsKey(id)) {
                entries.put(id, new NotificationEntry(id, name, type, uuid));
                updateCurrentId(id);
                changed = true;
            }
        }

        if (changed && notifier != null) {
            notifier.onEntryChanged(this);
        }
    }

    public void setNotifier(@Nullable final NotificationChangeListener notifier) {
        this.notifier = notifier;
    }
}
