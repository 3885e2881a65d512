/*
 * Records how a streaming session performed (streamer identity, connection type, benchmark
 * figures, codec and rendering choices, resolution and a set of numbered metrics) and renders it
 * as one comma-separated key=value line beginning with t=13. Callers fill the fields through
 * chained setters, some of which convert Boolean arguments with TrackingUtils.booleanToInteger,
 * then call validate, then toString. validate rejects the entry when identity, connection type or
 * duration is missing, and for connection types 201 and 202 also when no relay host is set; many
 * optional fields only produce a warning when missing. toString writes all fields in a fixed order
 * whether or not they were set.
 */
package com.galsario.remote.tracking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceEntry implements TrackingEntry {

	private String streamerSessionId;
	private String streamerUid;
	private Integer streamerPlatform;
	private String streamerVersion;
	private String streamerOs;
	private Float benchmarkBw;
	private Float benchmarkFps;
	private Integer benchmarkRtt;
	private Integer benchmarkPing;
	private Integer videoOverlap;
	/**
	 * Filled only by setPowerSaving, which converts its Boolean with
	 * TrackingUtils.booleanToInteger before storing it; the other Boolean-based setters below work
	 * the same way.
	 */
	private Integer powerSaving;
	private Integer fpsSettings;
	private Integer performanceProfileType;
	private Integer frameProfile;
	private Integer qualityControl;
	private Integer videoCodec;
	private String streamerVideoCaptor;
	private String streamerVideoEncoder;
	private Integer streamerErrorRate;
	private String videoDecoderType;
	private String videoRenderType;
	private Integer performanceMetric0;
	private Integer performanceMetric1;
	private Integer performanceMetric2;
	private Integer performanceMetric3;
	private Integer performanceMetric4;
	private Integer performanceMetric5;
	private Integer performanceMetric6;
	private Integer streamerType;
	private String relayFqdn;
	/**
	 * Logger named "ST-Tracking", as in the other entry classes; validate uses it only for
	 * warnings about optional fields.
	 */
	private final Logger logger = LoggerFactory.getLogger("ST-Tracking");
	private Integer resolutionWidth;
	private Integer resolutionHeight;
	private Integer duration;
	private Integer touchMouseModeFlag;
	private Integer h265Capable;

	private Integer connectionErrorRate;

	private Integer sessionConnectionType;

	/**
	 * Written first as t=13 in every line toString produces.
	 */
	private final int type = 13;

	/**
	 * Every field except the type and logger starts as null, so an entry whose setters are skipped
	 * still renders those keys, with whatever TrackingUtils.toQueryValue gives for null.
	 */
	public PerformanceEntry() {
	}

	/**
	 * The parameter is named relayType but is stored as streamerType, emitted under st and
	 * required by validate.
	 */
	public PerformanceEntry setStreamerType(Integer relayType) {
		this.streamerType = relayType;
		return this;
	}

	public PerformanceEntry setStreamerUid(String streamerUid) {
		this.streamerUid = streamerUid;
		return this;
	}

	public PerformanceEntry setStreamerVersion(String streamerVersion) {
		this.streamerVersion = streamerVersion;
		return this;
	}

	public PerformanceEntry setStreamerSessionId(String streamerSessionId) {
		this.streamerSessionId = streamerSessionId;
		return this;
	}

	/**
	 * Not checked by validate; written under ser.
	 */
	public PerformanceEntry setStreamerErrorRate(Integer streamerErrorRate) {
		this.streamerErrorRate = streamerErrorRate;
		
		return this;
	}

	/**
	 * Converted with TrackingUtils.booleanToInteger and written under tmm; validate does not check
	 * it.
	 */
	public PerformanceEntry setTouchMouseModeFlag(Boolean touchMouseModeFlag) {
		this.touchMouseModeFlag = TrackingUtils.booleanToInteger(touchMouseModeFlag);
		return this;
	}

	public PerformanceEntry setStreamerVideoCaptor(String streamerVideoCaptor) {
		this.streamerVideoCaptor = streamerVideoCaptor;
		return this;
	}

	public PerformanceEntry setVideoCodec(Integer videoCodec) {
		this.videoCodec = videoCodec;
		return this;
	}

	public PerformanceEntry setVideoDecoderType(String videoDecoderType) {
		this.videoDecoderType = videoDecoderType;
		return this;
	}

	public PerformanceEntry setStreamerVideoEncoder(String streamerVideoEncoder) {
		this.streamerVideoEncoder = streamerVideoEncoder;
		return this;
	}

	public PerformanceEntry setVideoRenderType(String videoRenderType) {
		this.videoRenderType = videoRenderType;
		return this;
	}

	/**
	 * Required checks throw IllegalArgumentException at the first missing field, in the order
	 * streamer type, version, uid, platform, connection type, duration, then relay host; later
	 * checks only log warnings, so once the required ones pass, the method returns true.
	 */
	@Override
	public boolean validate() throws IllegalArgumentException {
		if (this.streamerType == null) {
			throw new IllegalArgumentException("PerformanceEntry missing the streamer type");
		}
		
		if (this.streamerVersion == null) {
			throw new IllegalArgumentException("PerformanceEntry missing the streamer version");
		}

		if (this.streamerUid == null) {
			throw new IllegalArgumentException("PerformanceEntry missing the streamer uid");
		}
		
		if(this.streamerPlatform == null) {
			throw new IllegalArgumentException("PerformanceEntry missing the streamer platform");
		}
		
		// Must stay ahead of the relay check below, which compares sessionConnectionType with int
		// literals and would throw NullPointerException when unboxing a null.
		if(this.sessionConnectionType == null) {
			throw new IllegalArgumentException("PerformanceEntry missing the session connection type");
		}
		
		if(this.duration == null) {
			throw new IllegalArgumentException("PerformanceEntry missing the duration");
		}
		// relay connection types must report the relay host
		if (((201 == this.sessionConnectionType) || (202 == this.sessionConnectionType)) && (this.relayFqdn == null)) {
			// Example: connection type 201 or 202 with relayFqdn never set fails here; any other
			// connection type passes without a relay host, and r is still written.
			throw new IllegalArgumentException("PerformanceEntry missing the relay fqdn");
		}

		// From here to the end, a missing value only logs a warning and never stops validation.
		if(this.performanceProfileType == null) {
			logger.warn("PerformanceEntry missing the performance profile type");
		}
		// One warning covers both dimensions, which setResolution assigns together; it fires if
		// either is null.
		if(this.resolutionWidth == null || this.resolutionHeight == null) {
			logger.warn("PerformanceEntry missing the resolution info");
		}
		if(this.streamerSessionId == null) {
			logger.warn("PerformanceEntry missing the session id");
		}
		if(this.performanceMetric0 == null) {
			logger.warn("PerformanceEntry missing the aa");
		}
		if(this.performanceMetric1 == null) {
			logger.warn("PerformanceEntry missing the o1");
		}
		if(this.performanceMetric2 == null) {
			logger.warn("PerformanceEntry missing the o2");
		}
		if(this.performanceMetric3 == null) {
			logger.warn("PerformanceEntry missing the o3");
		}
		if(this.performanceMetric4 == null) {
			logger.warn("PerformanceEntry missing the o4");
		}
		if(this.performanceMetric6 == null) {
			logger.warn("PerformanceEntry missing the o6");
		}
		if(this.frameProfile == null) {
			logger.warn("PerformanceEntry missing the FPS settings");
		}
		if(this.videoCodec == null) {
			logger.warn("PerformanceEntry missing the video codec");
		}
		if(this.streamerVideoCaptor == null) {
			logger.warn("PerformanceEntry missing the streamer video captor");
		}
		if(this.streamerVideoEncoder == null) {
			logger.warn("PerformanceEntry missing the streamer video encoder");
		}
		if(this.videoDecoderType == null) {
			logger.warn("PerformanceEntry missing the video decoder type");
		}
		if(this.videoRenderType == null) {
			logger.warn("PerformanceEntry missing the video render type");
		}
		if(this.benchmarkFps == null) {
			logger.warn("PerformanceEntry missing the benchmark fps");
		}
		if(this.benchmarkBw == null) {
			logger.warn("PerformanceEntry missing the benchmark bw");
		}
		if(this.benchmarkPing == null) {
			logger.warn("PerformanceEntry missing the benchmark ping");
		}
		if(this.benchmarkRtt == null) {
			logger.warn("PerformanceEntry missing the benchmark rtt");
		}
		if(this.videoOverlap == null) {
			logger.warn("PerformanceEntry missing the video overlap");
		}

		return true;
	}

	/**
	 * Converted with TrackingUtils.booleanToInteger and written under c265; validate does not
	 * check it.
	 */
	public PerformanceEntry setH265Capable(Boolean h265Capable) {
		this.h265Capable = TrackingUtils.booleanToInteger(h265Capable);
		return this;
	}

	/**
	 * The seven numbered metrics are written as o0 to o6; validate warns when o0 to o4 or o6 are
	 * missing.
	 */
	public PerformanceEntry setPerformanceMetric0(Integer performanceMetric0) {
		this.performanceMetric0 = performanceMetric0;
		return this;
	}

	public PerformanceEntry setPerformanceMetric1(Integer performanceMetric1) {
		this.performanceMetric1 = performanceMetric1;
		return this;
	}

	public PerformanceEntry setPerformanceMetric6(Integer performanceMetric6) {
		this.performanceMetric6 = performanceMetric6;
		return this;
	}

	public PerformanceEntry setPerformanceMetric4(Integer performanceMetric4) {
		this.performanceMetric4 = performanceMetric4;
		return this;
	}

	public PerformanceEntry setPerformanceMetric3(Integer performanceMetric3) {
		this.performanceMetric3 = performanceMetric3;
		return this;
	}

	public PerformanceEntry setPerformanceMetric5(Integer performanceMetric5) {
		this.performanceMetric5 = performanceMetric5;
		return this;
	}

	public PerformanceEntry setPerformanceMetric2(Integer performanceMetric2) {
		this.performanceMetric2 = performanceMetric2;
		return this;
	}

	public PerformanceEntry setBenchmarkBw(Float benchmarkBw) {
		this.benchmarkBw = benchmarkBw;
		return this;
	}

	/**
	 * The parameter becomes sessionConnectionType, which validate requires and which decides
	 * whether a relay host is mandatory.
	 */
	public PerformanceEntry setSessionConnectionType(Integer connectionType) {
		this.sessionConnectionType = connectionType;
		return this;
	}

	/**
	 * The parameter named ocr is stored as connectionErrorRate and written under cer, with no
	 * check in validate.
	 */
	public PerformanceEntry setConnectionErrorRate(Integer ocr) {
		this.connectionErrorRate = ocr;
		return this;
	}

	/**
	 * Required by validate; written under d.
	 */
	public PerformanceEntry setDuration(Integer duration) {
		this.duration = duration;
		return this;
	}

	public PerformanceEntry setBenchmarkFps(Float benchmarkFps) {
		this.benchmarkFps = benchmarkFps;
		return this;
	}

	public PerformanceEntry setFrameProfile(Integer frameProfile) {
		this.frameProfile = frameProfile;
		return this;
	}

	/**
	 * Converted with TrackingUtils.booleanToInteger and written under fs.
	 */
	public PerformanceEntry setFpsSettings(Boolean fpsSettings) {
		this.fpsSettings = TrackingUtils.booleanToInteger(fpsSettings);
		return this;
	}

	public PerformanceEntry setVideoOverlap(Integer videoOverlap) {
		this.videoOverlap = videoOverlap;
		return this;
	}

	public PerformanceEntry setBenchmarkPing(Integer benchmarkPing) {
		this.benchmarkPing = benchmarkPing;
		return this;
	}

	public PerformanceEntry setPowerSaving(Boolean powerSaving) {
		this.powerSaving = TrackingUtils.booleanToInteger(powerSaving);
		return this;
	}

	public PerformanceEntry setPerformanceProfileType(Integer profileType) {
		this.performanceProfileType = profileType;
		return this;
	}

	/**
	 * Converted the same way and written under oqc.
	 */
	public PerformanceEntry setQualityControl(Boolean qualityControl) {
		this.qualityControl = TrackingUtils.booleanToInteger(qualityControl);
		return this;
	}

	/**
	 * Needed only when the connection type is 201 or 202; written under r.
	 */
	public PerformanceEntry setRelayFqdn(String relayFqdn) {
		this.relayFqdn = relayFqdn;
		return this;
	}
	
	/**
	 * Sets both dimensions in one call; validate warns if either is null, and toString writes them
	 * as w then h.
	 */
	public PerformanceEntry setResolution(Integer width, Integer height) {
		this.resolutionHeight = height;
		this.resolutionWidth = width;
		return this;
	}

	public PerformanceEntry setBenchmarkRtt(Integer benchmarkRtt) {
		this.benchmarkRtt = benchmarkRtt;
		return this;
	}

	public PerformanceEntry setStreamerPlatform(Integer streamerPlatform) {
		this.streamerPlatform = streamerPlatform;
		return this;
	}

	/**
	 * Stored as streamerOs and written under so, with no check in validate.
	 */
	public PerformanceEntry setStreamerOs(String streamerOs) {
		this.streamerOs = streamerOs;
		return this;
	}


	/**
	 * Builds the line by concatenating every field in a fixed key order, each value passed through
	 * TrackingUtils.toQueryValue except the type; no key is skipped for an unset field, so the
	 * line always has the same keys in the same order.
	 */
	@Override
	public String toString() {
		return "t=" + this.type +
				",sp=" + TrackingUtils.toQueryValue(this.streamerPlatform) +
				",ssi=" + TrackingUtils.toQueryValue(this.streamerSessionId) +
				",sid=" + TrackingUtils.toQueryValue(this.streamerUid) +	
				",sv=" + TrackingUtils.toQueryValue(this.streamerVersion) +
				",so=" + TrackingUtils.toQueryValue(this.streamerOs) +
				",o0=" + TrackingUtils.toQueryValue(this.performanceMetric0) +
				",o1=" + TrackingUtils.toQueryValue(this.performanceMetric1) +
				",o2=" + TrackingUtils.toQueryValue(this.performanceMetric2) +
				",o3=" + TrackingUtils.toQueryValue(this.performanceMetric3) +
				",o4=" + TrackingUtils.toQueryValue(this.performanceMetric4) +
				",o5=" + TrackingUtils.toQueryValue(this.performanceMetric5) +
				",o6=" + TrackingUtils.toQueryValue(this.performanceMetric6) +
				",opt=" + TrackingUtils.toQueryValue(this.performanceProfileType) +
				",ofp=" + TrackingUtils.toQueryValue(this.frameProfile) +
				",oqc=" + TrackingUtils.toQueryValue(this.qualityControl) +
				",vt=" + TrackingUtils.toQueryValue(this.videoCodec) +
				",sct=" + TrackingUtils.toQueryValue(this.streamerVideoCaptor) +
				",set=" + TrackingUtils.toQueryValue(this.streamerVideoEncoder) +
				",ser=" + TrackingUtils.toQueryValue(this.streamerErrorRate) +
				",cdt=" + TrackingUtils.toQueryValue(this.videoDecoderType) +
				",crt=" + TrackingUtils.toQueryValue(this.videoRenderType) +
				",c265=" + TrackingUtils.toQueryValue(this.h265Capable) +
				",cer=" + TrackingUtils.toQueryValue(this.connectionErrorRate) +
				",ct=" + TrackingUtils.toQueryValue(this.sessionConnectionType) + 
				",fps=" + TrackingUtils.toQueryValue(this.benchmarkFps) +
				",bw=" + TrackingUtils.toQueryValue(this.benchmarkBw) +
				",ping=" + TrackingUtils.toQueryValue(this.benchmarkPing) +
				",rt=" + TrackingUtils.toQueryValue(this.benchmarkRtt) +
				",d=" + TrackingUtils.toQueryValue(this.duration) +
				",ol=" + TrackingUtils.toQueryValue(this.videoOverlap) +
				",w=" + TrackingUtils.toQueryValue(this.resolutionWidth) +
				",h=" + TrackingUtils.toQueryValue(this.resolutionHeight)+
				",tmm=" + TrackingUtils.toQueryValue(this.touchMouseModeFlag)+
				",ps=" + TrackingUtils.toQueryValue(this.powerSaving) +
				",fs=" + TrackingUtils.toQueryValue(this.fpsSettings) +
				",st=" + TrackingUtils.toQueryValue(this.streamerType) +
				",r=" + TrackingUtils.toQueryValue(this.relayFqdn);
	}

}
