/*
 * Collects client-side playback details for one tracking record of type 2 through chained setters,
 * and renders them in toString as a comma-separated list of short key=value pairs. validate
 * accepts every state, so any mix of set and unset fields is reported.
 */
package com.galsario.remote.tracking;

public class ClientInfoEntry implements TrackingEntry {
	/**
	 * Type code written first as t=2; it tells the receiver which kind of record the following
	 * keys belong to.
	 */
	private final int type = 2;
    private String deviceBrand;
    private String deviceModel;
    /**
     * The int fields start at 0, so an unset number is written as 0 rather than as an empty value,
     * while an unset String field is written empty.
     */
    private int transportProtocol;
	private int streamDuration;
	private int elapsedTime;
	private int streamType;
	private int frameRate;  //per second
	private String codec;
	private int width;
	private int height;
	private int quality;
	private String appVersion;
    private String appOsVersion;
	private int errorCount;

	@Override
	public boolean validate() throws IllegalArgumentException {
		// all are optional
		return true;
	}

	/**
	 * Each setter stores one value and returns this, so calls can be chained, e.g. new
	 * ClientInfoEntry().setWidth(1920).setHeight(1080).
	 */
	public ClientInfoEntry setTransportProtocol(int transportProtocol) {
		this.transportProtocol = transportProtocol;
		return this;
	}

	public ClientInfoEntry setAppOsVersion(String appOsVersion) {
		this.appOsVersion = appOsVersion;
		return this;
	}

	public ClientInfoEntry setElapsedTime(int elapsedTime) {
		this.elapsedTime = elapsedTime;
		return this;
	}

	public ClientInfoEntry setAppVersion(String appVersion) {
		this.appVersion = appVersion;
		return this;
	}

	public ClientInfoEntry setCodec(String codec) {
		this.codec = codec;
		return this;
	}

	public ClientInfoEntry setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
		return this;
	}

	public ClientInfoEntry setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
		return this;
	}

	public ClientInfoEntry setErrorCount(int errorCount) {
		this.errorCount = errorCount;
		return this;
	}

	public ClientInfoEntry setFrameRate(int frameRate) {
		this.frameRate = frameRate;
		return this;
	}

	public ClientInfoEntry setHeight(int height) {
		this.height = height;
		return this;
	}

	public ClientInfoEntry setQuality(int quality) {
		this.quality = quality;
		return this;
	}

	public ClientInfoEntry setStreamDuration(int streamDuration) {
		this.streamDuration = streamDuration;
		return this;
	}

	public ClientInfoEntry setStreamType(int streamType) {
		this.streamType = streamType;
		return this;
	}

	public ClientInfoEntry setWidth(int width) {
		this.width = width;
		return this;
	}

	@Override
	public String toString() {
		// Keys appear in a fixed order. Numbers are written as they are and Strings are
		// URL-encoded, so a codec of "h 264" becomes cd=h+264 and a comma inside a value becomes
		// %2C instead of splitting a pair. With nothing set, the output starts t=2,db=,dm=,atp=0.
		return "t=" + TrackingUtils.toQueryValue(type) +
			",db=" + TrackingUtils.toQueryValue(deviceBrand) +
			",dm=" + TrackingUtils.toQueryValue(deviceModel) +
			",atp=" + TrackingUtils.toQueryValue(transportProtocol) +
			",sd=" + TrackingUtils.toQueryValue(streamDuration) +
			",at=" + TrackingUtils.toQueryValue(elapsedTime) +
			",stp=" + TrackingUtils.toQueryValue(streamType) +
			",fps=" + TrackingUtils.toQueryValue(frameRate) +
			",cd=" + TrackingUtils.toQueryValue(codec) +
			",w=" + TrackingUtils.toQueryValue(width) +
			",h=" + TrackingUtils.toQueryValue(height) +
			",qu=" + TrackingUtils.toQueryValue(quality) +
			",av=" + TrackingUtils.toQueryValue(appVersion) +
			",aov=" + TrackingUtils.toQueryValue(appOsVersion) +
			",ec=" + TrackingUtils.toQueryValue(errorCount);
	}
}
