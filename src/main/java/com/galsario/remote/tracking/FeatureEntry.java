/*
 * Gathers a streamer's session details and a list of feature flags, then renders them as one
 * comma-separated key=value line for tracking. Chained setters fill the fields, validate checks
 * the required ones, and toString writes the line starting with t=16 and ending with the flag list
 * under ftu.
 */
package com.galsario.remote.tracking;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureEntry implements TrackingEntry {
	
	private String streamerSessionId;
	private String sessionId;
	private Integer streamerPlatform;
	private String streamerVersion;
	private String streamerOsVersion;

	private final Logger logger = LoggerFactory.getLogger("ST-Tracking");

	/**
	 * Written first as t=16 in every line; unlike MessageEntry, it is appended directly and not
	 * passed through TrackingUtils.toQueryValue.
	 */
	private final int type = 16;

	/**
	 * Never reassigned, so flags passed to addFeatureFlag accumulate in call order and duplicates
	 * are kept.
	 */
	private final List<FeatureFlag> featureFlags = new ArrayList<FeatureFlag>();
	
	/**
	 * Only setDefaultValue returns the flag for chaining; setId and setFlag return nothing.
	 */
	public static class FeatureFlag {
		private int id;
		private int flag;
		private Integer defaultValue;


		public Integer getDefaultValue() {
			return defaultValue;
		}

		public int getFlag() {
			return flag;
		}

		public int getId() {
			return id;
		}

		public FeatureFlag setDefaultValue(Integer defaultValue) {
			this.defaultValue = defaultValue;
			return this;
		}
		
		public void setFlag(int flag) {
			this.flag= flag;
		}

		public void setId(int id) {
			this.id = id;
		}
		
		@Override
		public String toString() {
			// Example: id 3, flag 1 and no default give {"id":3,"flg":1}; a default of 0 adds
			// ,"def":0 before the closing brace.
			StringBuffer buffer = new StringBuffer();
			buffer.append("{");
			buffer.append("\"id\":"+ id);
			buffer.append(",\"flg\":" + flag);
			if(defaultValue!= null) {
				buffer.append(",\"def\":" + defaultValue);
			}
			buffer.append("}");
			return buffer.toString();
		}
	}

	/**
	 * Returns true or throws IllegalArgumentException at the first missing required field; a
	 * missing streamer session id or OS version only logs a warning.
	 */
	@Override
	public boolean validate() throws IllegalArgumentException {
		if(streamerPlatform == null) {
			throw new IllegalArgumentException("FeatureEntry missing the streamer platform");
		}
		if(sessionId == null) {
			throw new IllegalArgumentException("FeatureEntry missing the streamer uid");
		}
		if(streamerVersion == null) {
			throw new IllegalArgumentException("FeatureEntry missing the streamer version");
		}
		if(featureFlags == null) {
			throw new IllegalArgumentException("FeatureEntry missing the streamer version");
		}
		if(this.streamerSessionId == null) {
			logger.warn("FeatureEntry missing the session id");
		}
		
		if(this.streamerOsVersion == null) {
			logger.warn("FeatureEntry missing the streamer Os version");
		}

		return true;
	}

	public FeatureEntry addFeatureFlag(FeatureFlag featureFlag) {
		this.featureFlags.add(featureFlag);
		return this;
	}
	
	public FeatureEntry setStreamerOsVersion(String streamerOsVersion) {
		this.streamerOsVersion = streamerOsVersion;
		return this;
	}

	public FeatureEntry setStreamerPlatform(Integer streamerPlatform) {
		this.streamerPlatform = streamerPlatform;
		return this;
	}

	/**
	 * Stored as sessionId and emitted under sid, separate from streamerSessionId under ssi.
	 */
	public FeatureEntry setSessionId(String streamerUid) {
		this.sessionId = streamerUid;
		return this;
	}

	public FeatureEntry setStreamerVersion(String streamerVersion) {
		this.streamerVersion = streamerVersion;
		return this;
	}
	
	public FeatureEntry setStreamerSessionId(String streamerSessionId) {
		this.streamerSessionId = streamerSessionId;
		return this;
	}
	
	@Override
	public String toString() {
		return "t=" + this.type +
				",ssi=" + TrackingUtils.toQueryValue(streamerSessionId) +
				",sid=" + TrackingUtils.toQueryValue(this.sessionId) +								
				",sp=" + TrackingUtils.toQueryValue(this.streamerPlatform) +
				",sv=" + TrackingUtils.toQueryValue(this.streamerVersion) +
				",so=" + TrackingUtils.toQueryValue(this.streamerOsVersion) +
				",ftu=" + TrackingUtils.toQueryValue(this.featureFlags);
	}
}
