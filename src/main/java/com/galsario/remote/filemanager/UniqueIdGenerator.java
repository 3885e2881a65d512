/*
 * Builds a numeric string id from a salt and a timestamp, each set by its setter or filled on the
 * first createId call.
 */
package com.galsario.remote.filemanager;

import android.os.SystemClock;

import com.galsario.remote.utils.ByteUtils;

import random.RandomUtils;

public class UniqueIdGenerator {

    private Long timestamp;
    private Integer salt;

    /**
     * Combines the salt shifted left by 16 bits with the timestamp.
     */
    public final String createId() {
        // Filled values are kept in the fields, so repeated calls return the same id until a
        // setter changes one.
        if (timestamp == null) {
            timestamp = SystemClock.uptimeMillis();
        }
        if (salt == null) {
            salt = RandomUtils.randomInt(0, 9999);
        }
        // For example, salt 1 and timestamp 5 give 65536 | 5 = 65541 before
        // ByteUtils.toUnsignedInt.
        return String.valueOf(ByteUtils.toUnsignedInt((salt << 16) | timestamp));
    }

    public final void setSalt(int salt) {
        this.salt = salt;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
