/*
 * Describes the outcome of a QUIC connection attempt (streamer identity, protocol version,
 * connection type, timing figures and an error code) and renders it as a comma-separated key=value
 * line starting with t=6. Chained setters fill the fields; validate requires identity, version,
 * connection type and error code, and adds the two relay timing fields when the relay flag is set
 * to anything but zero. toString refuses to run without an error code, so validate is the place to
 * catch that case with a descriptive IllegalArgumentException.
 */
package com.galsario.remote.tracking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuicEntry implements TrackingEntry {

	private Integer streamerPlatform;
	private String streamerUid;
	private String streamerVersion;
	private Float quicVersion;
	private Integer quicConnectionType;
	private String streamerSessionId;
	private Integer quicNetworkMetric1;
	private Integer quicNetworkMetric2;
	/**
	 * Null and 0 both skip the relay timing checks in validate; any other value, such as 1, makes
	 * quicRelayRegTime and quicRelayBindTime mandatory. Written under t1.
	 */
	private Integer quicRelayFlag;
	private Integer quicTimeCost2;
	private Integer quicTimeCost3;
	private Integer quicTimeCost4;
	private Integer quicTimeCost5;
	private Integer quicRelayRegTime;
	private Integer quicRelayBindTime;
	private Integer quicErrorCode;
	private final Logger logger = LoggerFactory.getLogger("ST-Tracking");

	/**
	 * Written first as t=6.
	 */
	private final int type = 6;

	/**
	 * Throws IllegalArgumentException at the first missing required field; only a missing streamer
	 * session id is reported as a warning.
	 */
	@Override
	public boolean validate() throws IllegalArgumentException {
		if(streamerPlatform == null) {
			throw new IllegalArgumentException("QuicEntry missing the streamer platform");
		}
		if(streamerUid == null) {
			throw new IllegalArgumentException("QuicEntry missing the streamer uid");
		}
		if(streamerVersion == null) {
			throw new IllegalArgumentException("QuicEntry missing the streamer version");
		}
		if(quicVersion == null) {
			throw new IllegalArgumentException("QuicEntry missing the quic version");
		}
		if(quicConnectionType == null) {
			throw new IllegalArgumentException("QuicEntry missing the quic connection type");
		}
		if(quicErrorCode == null) {
			throw new IllegalArgumentException("QuicEntry missing the quic error code");
		}
		// The null test comes first so the && short-circuits before unboxing, since comparing a
		// null Integer with 0 would throw NullPointerException. Example: flag 1 with a
		// registration time but no bind time fails on the bind check; flag 0 passes with neither.
		if(this.quicRelayFlag != null && this.quicRelayFlag != 0){
			if(this.quicRelayRegTime == null){
				throw new IllegalArgumentException("QuicEntry missing the time cost for QUIC-Relay REG_R");
			}

			if(this.quicRelayBindTime == null){
				throw new IllegalArgumentException("QuicEntry missing the time cost for QUIC-Relay BIND_R");
			}

		}
		if(this.streamerSessionId == null) {
			logger.warn("QuicEntry missing the session id");
		}

		return true;
	}

	public QuicEntry setQuicConnectionType(Integer quicConnectionType) {
		this.quicConnectionType = quicConnectionType;
		return this;
	}

	public QuicEntry setQuicErrorCode(Integer quicErrorCode) {
		this.quicErrorCode = quicErrorCode;
		return this;
	}

	public QuicEntry setQuicTimeCost2(Integer time) {
		this.quicTimeCost2 = time;
		return this;
	}

	public QuicEntry setQuicTimeCost3(Integer time) {
		this.quicTimeCost3 = time;
		return this;
	}

	public QuicEntry setQuicRelayBindTime(Integer time) {
		this.quicRelayBindTime = time;
		return this;
	}

	public QuicEntry setQuicRelayRegTime(Integer time) {
		this.quicRelayRegTime = time;
		return this;
	}

	public QuicEntry setQuicRelayFlag(Integer quicRelayFlag) {
		this.quicRelayFlag = quicRelayFlag;
		return this;
	}

	public QuicEntry setQuicVersion(Float quicVersion) {
		this.quicVersion = quicVersion;
		return this;
	}

	public QuicEntry setQuicTimeCost4(Integer quicTimeCost4) {
		this.quicTimeCost4 = quicTimeCost4;
		return this;
	}

	public QuicEntry setQuicTimeCost5(Integer quicTimeCost5) {
		this.quicTimeCost5 = quicTimeCost5;
		return this;
	}

	public QuicEntry setQuicNetworkMetric1(Integer quicNetworkMetric1) {
		this.quicNetworkMetric1 = quicNetworkMetric1;
		return this;
	}

	public QuicEntry setQuicNetworkMetric2(Integer quicNetworkMetric2) {
		this.quicNetworkMetric2 = quicNetworkMetric2;
		return this;
	}

	public QuicEntry setStreamerPlatform(Integer platform) {
		this.streamerPlatform = platform;
		return this;
	}

	public QuicEntry setStreamerUid(String uid) {
		this.streamerUid = uid;
		return this;
	}

	public QuicEntry setStreamerVersion(String version) {
		this.streamerVersion = version;
		return this;
	}

	public QuicEntry setStreamerSessionId(String sessionId) {
		this.streamerSessionId = sessionId;
		return this;
	}

	@Override
	public String toString() {
		// Guard so an entry with no error code never produces a line; calling validate beforehand
		// reports the same gap as IllegalArgumentException instead of this AssertionError.
		if(this.quicErrorCode == null) {
			throw new AssertionError("Quic error should not be null");
		}
		// Values pass through TrackingUtils.toQueryValue in a fixed order; t1 carries the relay
		// flag, and t6 and t7 carry the relay registration and bind times.
		return "t=" + this.type +
				",sp=" + TrackingUtils.toQueryValue(this.streamerPlatform) +
				",sid=" + TrackingUtils.toQueryValue(this.streamerUid) +
				",sv=" + TrackingUtils.toQueryValue(this.streamerVersion) +
				",sid=" + TrackingUtils.toQueryValue(this.streamerUid) +
				",tv=" + TrackingUtils.toQueryValue(this.quicVersion) +
				",ct=" + TrackingUtils.toQueryValue(this.quicConnectionType) +
				",ssi=" + TrackingUtils.toQueryValue(this.streamerSessionId) +
				",n1=" + TrackingUtils.toQueryValue(this.quicNetworkMetric1) +
				",n2=" + TrackingUtils.toQueryValue(this.quicNetworkMetric2) +
				",t1=" + TrackingUtils.toQueryValue(this.quicRelayFlag) +
				",t2=" + TrackingUtils.toQueryValue(this.quicTimeCost2) +
				",t3=" + TrackingUtils.toQueryValue(this.quicTimeCost3) +
				",t4=" + TrackingUtils.toQueryValue(this.quicTimeCost4) +
				",t5=" + TrackingUtils.toQueryValue(this.quicTimeCost5) +
				",t6=" + TrackingUtils.toQueryValue(this.quicRelayRegTime) +
				",t7=" + TrackingUtils.toQueryValue(this.quicRelayBindTime) +
				",ec=" + TrackingUtils.toQueryValue(this.quicErrorCode) ;
	}
}
