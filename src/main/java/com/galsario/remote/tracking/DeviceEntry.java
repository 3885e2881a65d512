/*
 * Describes the client device for a tracking record of type 1, with brand, model and transport
 * protocol set through chained setters and written by toString as t=1,db=..,dm=..,atp=... validate
 * accepts any state.
 */
package com.galsario.remote.tracking;

public class DeviceEntry implements TrackingEntry {
	private final int type = 1;
    private String deviceBrand;
    private String deviceModel;
    private int transportProtocol;

	@Override
	public boolean validate() throws IllegalArgumentException {
		// all are optional

		return true;
	}

	public DeviceEntry setTransportProtocol(int transportProtocol) {
		this.transportProtocol = transportProtocol;
		return this;
	}

	public DeviceEntry setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
		return this;
	}

	public DeviceEntry setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
		return this;
	}

	@Override
	public String toString() {
		// transportProtocol is an int, so when unset it prints atp=0, while an unset brand or
		// model prints an empty value.
		return "t=" + TrackingUtils.toQueryValue(type) +
			",db=" + TrackingUtils.toQueryValue(deviceBrand) +
			",dm=" + TrackingUtils.toQueryValue(deviceModel) +
			",atp=" + TrackingUtils.toQueryValue(transportProtocol);
	}
}
