/*
 * Read view and listener contracts for a store holding notification entries and at most one active
 * call. NotificationListener and CallListener events mutate the store, and the getters expose the
 * resulting entries, current entry, call and flags. The CallInfo and NotificationEntry setters
 * return true only on a real change, so callers can fire change notifications just when state
 * differs.
 */
package com.galsario.remote.service;

import androidx.annotation.Nullable;

import com.galsario.remote.utils.ObjectUtils;

public interface NotificationStore {

    NotificationEntry[] getEntries();

    @Nullable
    CallInfo getActiveCall();

    @Nullable
    NotificationEntry getCurrentEntry();

    StoreFlags getFlags();

    /**
     * Plain public fields with no setters or change tracking.
     */
    class StoreFlags {
        public boolean pending;
        public boolean visible;
    }

    /**
     * Entry events, each keyed by channel id.
     */
    interface NotificationListener {
        void onEntryPaused(long channelId);

        void onEntryResumed(long channelId);

        void onEntryRemoved(long channelId);

        void onEntryAudioMuteChanged(long channelId, boolean mute);

        void onEntriesCleared(long channelId);

        void onEntryAdded(long channelId, String title, int messageType, String messageUuid);
    }

    interface CallListener {
        void onCallStarted(long channelId, String title, String uuid);

        void onCallingReset(long id);

        void onMicMuteChanged(long channelId, boolean mic_muted);

        void onAudioMuteChanged(long channelId, boolean audio_muted);

        void onCallEnded(long channelId);
    }

    /**
     * Id, name and uuid are fixed at construction; calling, startTime and the mute flags change in
     * place, and calling stays false until setCalling(true).
     */
    class CallInfo {
        public final long id;
        public final String name;
        public final String uuid;
        public boolean calling;
        public long startTime;
        public boolean audioMuted;
        public boolean micMuted;

        public CallInfo(long channelId, String name, String uuid) {
            this.id = channelId;
            this.name = name;
            this.uuid = uuid;
        }

        /**
         * Returns true only on a transition: with calling false, setCalling(true) returns true and
         * a repeat returns false; every call also prints the old and new values to stdout.
         */
        public boolean setCalling(boolean calling) {
            System.out.println("calling:" + calling + ", this.calling:" + this.calling);
            if (this.calling != calling) {
                this.calling = calling;
                return true;
            }
            return false;
        }

        public boolean setAudioMuted(boolean mute) {
            if (audioMuted != mute) {
                this.audioMuted = mute;
                return true;
            }
            return false;
        }

        public boolean setMicMuted(boolean mute) {
            if (micMuted != mute) {
                this.micMuted = mute;
                return true;
            }
            return false;
        }

        /**
         * Compares every field, mutable ones included, so equality and hashCode shift as call
         * state changes and a changed instance is no longer found in hash-based collections.
         */
        public boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            } else if (o == null || getClass() != o.getClass()) {
                return false;
            } else {
                CallInfo callInfo = (CallInfo) o;
                return id == callInfo.id && calling == callInfo.calling && startTime == callInfo.startTime && audioMuted == callInfo.audioMuted && micMuted == callInfo.micMuted && ObjectUtils.equals(name, callInfo.name) && ObjectUtils.equals(uuid, callInfo.uuid);
            }
        }

        public int hashCode() {
            return ObjectUtils.hash(id, name, uuid, calling, startTime, audioMuted, micMuted);
        }
    }

    /**
     * A new entry starts paused, with timestamp 0 and audio unmuted.
     */
    class NotificationEntry {
        public final long id;
        public final String name;
        public final int type;
        public final String uuid;
        public long timestamp;
        public boolean audioMuted;
        public boolean paused;

        public NotificationEntry(long id, String name, int type, String uuid) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.uuid = uuid;
            // create new entry as paused state in default
            this.paused = true;
        }

        /**
         * Matches on id, type and uuid only: two entries differing just in paused or name are the
         * same entry yet not equal.
         */
        public boolean isSameEntry(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            NotificationEntry entry = (NotificationEntry) o;
            return id == entry.id &&
                    type == entry.type &&
                    ObjectUtils.equals(uuid, entry.uuid);
        }

        public boolean setAudioMuted(boolean mute) {
            if (audioMuted != mute) {
                audioMuted = mute;
                return true;
            }
            return false;
        }

        public boolean setPaused(boolean paused) {
            if (this.paused != paused) {
                this.paused = paused;
                return true;
            }

            return false;
        }

        /**
         * Unlike isSameEntry, this includes name, timestamp and the mutable flags.
         */
        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            } else if (o == null || getClass() != o.getClass()) {
                return false;
            } else {
                NotificationEntry that = (NotificationEntry) o;
                return id == that.id &&
                        type == that.type &&
                        timestamp == that.timestamp &&
                        audioMuted == that.audioMuted &&
                        paused == that.paused &&
                        ObjectUtils.equals(name, that.name) &&
                        ObjectUtils.equals(uuid, that.uuid);
            }
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(id, name, type, uuid, timestamp, audioMuted, paused);
        }
    }
}
