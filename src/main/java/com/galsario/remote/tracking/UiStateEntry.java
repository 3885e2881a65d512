/*
 * Holds four optional UI state values and renders them as t=4 followed by ol, ui, vq and rc;
 * validate never rejects, so any mix of set and unset fields is accepted.
 */
package com.galsario.remote.tracking;

public class UiStateEntry implements TrackingEntry {

	private Integer overlayFlag;
	private Integer uiFlag;
	private Integer videoQuality;
	private Integer relayCount;

	private final int type = 4;

	/**
	 * Always returns true; no field is required here, unlike the other entry types.
	 */
	@Override
	public boolean validate() throws IllegalArgumentException {
		return true;
	}

	public UiStateEntry setOverlayFlag(Integer overlayFlag) {
		this.overlayFlag = overlayFlag;
		return this;
	}

	public UiStateEntry setRelayCount(Integer relayCount) {
		this.relayCount = relayCount;
		return this;
	}

	public UiStateEntry setUiFlag(Integer uiFlag) {
		this.uiFlag = uiFlag;
		return this;
	}

	public UiStateEntry setVideoQuality(Integer videoQuality) {
		this.videoQuality = videoQuality;
		return this;
	}

	@Override
	public String toString() {
		// Each value goes through TrackingUtils.toQueryValue, so unset fields keep their keys.
		return "t=" + this.type +
				",ol=" + TrackingUtils.toQueryValue(this.overlayFlag) +
				",ui=" + TrackingUtils.toQueryValue(this.uiFlag) +
				",vq=" + TrackingUtils.toQueryValue(this.videoQuality) +
				",rc=" + TrackingUtils.toQueryValue(this.relayCount);
	}

}
