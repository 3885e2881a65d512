/*
 * Builds a record of type 19 describing one update run of a streamer: setters fill the fields,
 * validate checks the required ones, and toString writes key=value pairs in a fixed order.
 * Streamer type, version, uuid, start time and end time are required, and a missing name is only
 * logged. The numeric totals are ints, so they always have a value.
 */
package com.galsario.remote.tracking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackingUpdateSrsEntry implements TrackingEntry {
    private final Logger logger = LoggerFactory.getLogger("ST-Tracking");
    /**
     * Written as t=19 at the start of the record.
     */
    private final int type = 19;
    
    private Integer  streamerType;
    private String streamerVersion;
    private String uuid;	
    private String streamerName;
    /**
     * These ints default to 0, so elapsed time, byte total and error code print as 0 when never
     * set, and validate does not check them.
     */
    private int elapsedTime;
    private int totalBytes;
    private int errorCode;
    /**
     * Start and end times are passed through as strings and URL-encoded on output, so characters
     * such as colons are escaped, e.g. "10:00" becomes 10%3A00.
     */
    private String startTime;
    private String endTime;

    @Override
    public boolean validate() throws IllegalArgumentException {
        // Checks stop at the first missing required field, whose name appears in the exception
        // message.
        if (streamerType == null) {
            throw new IllegalArgumentException("TrackingUpdateSRSEntry missing Streamer type");
        }

        if (streamerVersion == null) {
                    throw new IllegalArgumentException("TrackingUpdateSRSEntry missing Streamer version");
        }

        if (uuid == null) {
                    throw new IllegalArgumentException("TrackingUpdateSRSEntry missing UUID");
        }

        if (startTime == null) {
                    throw new IllegalArgumentException("TrackingUpdateSRSEntry missing start time");
        }
        
        if (endTime == null) {
                    throw new IllegalArgumentException("TrackingUpdateSRSEntry missing end time");
        }

        if (streamerName == null) {
            logger.warn("TrackingUpdateSRSEntry missing Streamer Name");
        }

        return true;
    }

    public TrackingUpdateSrsEntry setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
        return this;
    }

    public TrackingUpdateSrsEntry setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public TrackingUpdateSrsEntry setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public TrackingUpdateSrsEntry setStreamerName(String streamerName) {
        this.streamerName = streamerName;
        return this;
    }

    public TrackingUpdateSrsEntry setStreamerType(Integer streamerType) {
        this.streamerType = streamerType;
        return this;
    }
    
    public TrackingUpdateSrsEntry setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public TrackingUpdateSrsEntry setStreamerVersion(String streamerVersion) {
        this.streamerVersion = streamerVersion;
        return this;
    }

    public TrackingUpdateSrsEntry setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public TrackingUpdateSrsEntry setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
        return this;
    }

    @Override
    public String toString() {
        // uuid is written under the key sid and streamerName under scn. The times go out as ts1
        // and te1.
        return "t=" + type +
                ",st=" + TrackingUtils.toQueryValue(streamerType) +
                ",sv=" + TrackingUtils.toQueryValue(streamerVersion) +
                ",sid=" + TrackingUtils.toQueryValue(uuid) +
                ",scn=" + TrackingUtils.toQueryValue(streamerName) +
                ",at=" + TrackingUtils.toQueryValue(elapsedTime) + 
                ",tb=" + TrackingUtils.toQueryValue(totalBytes) + 
                ",err=" + TrackingUtils.toQueryValue(errorCode) +
                ",ts1=" + TrackingUtils.toQueryValue(startTime) +
                ",te1=" + TrackingUtils.toQueryValue(endTime);
    }
    
}
