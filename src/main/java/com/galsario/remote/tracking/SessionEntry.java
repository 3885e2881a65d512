/*
 * Summarises one streaming session (why it ended, streamer identity and platform, connection type,
 * relay host, benchmark figures, duration, retries and firewall capability) and renders it as a
 * comma-separated key=value line starting with t=2. Chained setters fill the fields, validate
 * enforces the required ones and toString produces the line. Relay connection types 201 and 202
 * need extra fields, checked only after the connection type itself is known to be present.
 * toString throws AssertionError when the terminate reason is missing, so running validate first
 * turns that case into an IllegalArgumentException with a clearer message.
 */
package com.galsario.remote.tracking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionEntry implements TrackingEntry {
	
	private Integer sessionTerminateReason;
	private Integer localNetworkFamily;
	private Integer streamerType;
	private String streamerVersion;
	private String streamerUid;
	private String streamerSessionId;
	private Integer streamerPlatform;
	private String streamerOsVersion;
	private Integer sessionConnectionType;
	private String relayFqdn;
	/**
	 * Not checked by validate at all; written under sip when set and otherwise as whatever
	 * TrackingUtils.toQueryValue gives for null.
	 */
	private String streamerIp;
	private Float benchmarkFps;
	private Integer benchmarkRtt;
	private Integer benchmarkPing;
	private Float benchmarkBw;
	private Integer sessionDuration;
	private Integer retryCount;
	/**
	 * Required only for connection types 201 and 202; written under xf.
	 */
	private Integer crossFirewallCap;
	private final Logger logger = LoggerFactory.getLogger("ST-Tracking");

	/**
	 * Written first as t=2.
	 */
	private final int type = 2;

	/**
	 * Throws IllegalArgumentException at the first missing required field, in the order terminate
	 * reason, streamer type, version, uid, platform, connection type, duration; after the relay
	 * checks, gaps only log warnings and the method returns true.
	 */
	@Override
	public boolean validate() throws IllegalArgumentException {
		if(sessionTerminateReason == null) {
			throw new IllegalArgumentException("SessionEntry missing the session terminate reason");
		}
		if(streamerType == null) {
			throw new IllegalArgumentException("SessionEntry missing the streamer type");
		}
		
		if(streamerVersion == null) {
			throw new IllegalArgumentException("SessionEntry missing the streamer version");
		}
		
		if(streamerUid == null) {
			throw new IllegalArgumentException("SessionEntry missing the streamer uid");
		}
		
		if(streamerPlatform == null) {
			throw new IllegalArgumentException("SessionEntry missing the streamer platform");
		}
		
		// Must stay before the relay check below, because comparing the Integer with 201 unboxes
		// it and a null would raise NullPointerException.
		if(sessionConnectionType == null) {
			throw new IllegalArgumentException("SessionEntry missing the session connection type");
		}
		
		if(sessionDuration == null) {
			throw new IllegalArgumentException("SessionEntry missing the session duration");
		}

		// relay connection types must report the relay host and firewall capability
		if(sessionConnectionType == 201 || sessionConnectionType == 202) {
			// Example: connection type 202 with a relay host but no firewall capability fails at
			// the next check; type 201 with neither fails here first.
			if(relayFqdn == null) {
				throw new IllegalArgumentException("SessionEntry missing the relay fqdn");
			}
			if(crossFirewallCap == null){
				throw new IllegalArgumentException("SessionEntry missing the cross firewall cap");
			}
		}
		// From here on, missing values are only logged.
		if(this.streamerSessionId == null) {
			logger.warn("SessionEntry missing the session id");
		}
		if(this.streamerOsVersion == null) {
			logger.warn("SessionEntry missing the streamer Os version");
		}
		if(this.localNetworkFamily == null) {
			logger.warn("SessionEntry missing the local network family");
		}
		if(this.retryCount == null) {
			logger.warn("SessionEntry missing the retry count");
		}
		if(this.benchmarkFps == null) {
			logger.warn("SessionEntry missing the benchmark fps");
		}
		if(this.benchmarkRtt == null) {
			logger.warn("SessionEntry missing the benchmark rtt");
		}
		if(this.benchmarkPing == null) {
			logger.warn("SessionEntry missing the benchmark ping");
		}
		if(this.benchmarkBw == null) {
			logger.warn("SessionEntry missing the benchmark bw");
		}

		return true;
	}

	public SessionEntry setLocalNetworkFamily(Integer localNetworkFamily) {
		this.localNetworkFamily = localNetworkFamily;
		return this;
	}

	/**
	 * The only getter in the class; other fields are reachable only through toString.
	 */
	public Integer getLocalNetworkFamily(){
		return this.localNetworkFamily;
	}

	public SessionEntry setBenchmarkBw(Float benchmarkBw) {
		this.benchmarkBw = benchmarkBw;
		return this;
	}

	public SessionEntry setSessionConnectionType(Integer sessionConnectionType) {
		this.sessionConnectionType = sessionConnectionType;
		return this;
	}

	/**
	 * Stored as sessionDuration, required by validate and written under d.
	 */
	public SessionEntry setSessionDuration(Integer duration) {
		this.sessionDuration = duration;
		return this;
	}

	public SessionEntry setRelayFqdn(String relayFqdn) {
		this.relayFqdn = relayFqdn;
		return this;
	}

	public SessionEntry setBenchmarkFps(Float benchmarkFps) {
		this.benchmarkFps = benchmarkFps;
		return this;
	}

	public SessionEntry setBenchmarkPing(Integer benchmarkPing) {
		this.benchmarkPing = benchmarkPing;
		return this;
	}

	public SessionEntry setStreamerIp(String streamerIp) {
		this.streamerIp = streamerIp;
		return this;
	}

	public SessionEntry setSessionTerminateReason(Integer terminate) {
		this.sessionTerminateReason = terminate;
		return this;
	}

	public SessionEntry setRetryCount(Integer retryCount) {
		this.retryCount = retryCount;
		return this;
	}

	public SessionEntry setBenchmarkRtt(Integer benchmarkRtt) {
		this.benchmarkRtt = benchmarkRtt;
		return this;
	}

	public SessionEntry setStreamerOsVersion(String streamerOsVersion) {
		this.streamerOsVersion = streamerOsVersion;
		return this;
	}

	public SessionEntry setStreamerPlatform(Integer streamerPlatform) {
		this.streamerPlatform = streamerPlatform;
		return this;
	}

	public SessionEntry setStreamerType(Integer streamerType) {
		this.streamerType = streamerType;
		return this;
	}

	public SessionEntry setStreamerUid(String streamerUid) {
		this.streamerUid = streamerUid;
		return this;
	}

	public SessionEntry setStreamerVersion(String streamerVersion) {
		this.streamerVersion = streamerVersion;
		return this;
	}

	public SessionEntry setStreamerSessionId(String streamerSessionId) {
		this.streamerSessionId = streamerSessionId;
		return this;
	}
	public SessionEntry setCrossFirewallCap(Integer cap){
		this.crossFirewallCap = cap;
		return this;
	}

	@Override
	public String toString() {
		// Guard matching validate's first check, so no line is produced without a terminate
		// reason.
		if(this.sessionTerminateReason == null) {
			throw new AssertionError("Connection result should not be null");
		}
		// Writes every field in fixed order, each through TrackingUtils.toQueryValue except the
		// type, so unset optional fields still produce their keys.
		return "t=" + this.type +
				",s=" + TrackingUtils.toQueryValue(this.sessionTerminateReason) +
				",lp=" + TrackingUtils.toQueryValue(this.localNetworkFamily)+
				",st=" + TrackingUtils.toQueryValue(this.streamerType) +
				",sv=" + TrackingUtils.toQueryValue(this.streamerVersion) +
				",sid=" + TrackingUtils.toQueryValue(this.streamerUid) +								
				",ssi=" + TrackingUtils.toQueryValue(this.streamerSessionId) +
				",sp=" + TrackingUtils.toQueryValue(this.streamerPlatform) +
				",so=" + TrackingUtils.toQueryValue(this.streamerOsVersion) +
				",ct=" + TrackingUtils.toQueryValue(this.sessionConnectionType) + 
				",r=" + TrackingUtils.toQueryValue(this.relayFqdn) +
				",sip=" + TrackingUtils.toQueryValue(this.streamerIp) +
				",fps=" + TrackingUtils.toQueryValue(this.benchmarkFps) +
				",rt=" + TrackingUtils.toQueryValue(this.benchmarkRtt) +
				",ping=" + TrackingUtils.toQueryValue(this.benchmarkPing) +
				",bw=" + TrackingUtils.toQueryValue(this.benchmarkBw) +
				",d=" + TrackingUtils.toQueryValue(this.sessionDuration) +
				",xf=" + TrackingUtils.toQueryValue(this.crossFirewallCap) +
				",rtc=" + TrackingUtils.toQueryValue(this.retryCount);
	}
}
