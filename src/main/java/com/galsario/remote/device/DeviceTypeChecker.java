package com.galsario.remote.device;

/**
 * Which kind of device the client runs on. The dedicated device builds (the STE device and the
 * RDP-only mode) are other products; this app is the plain phone and tablet client, so neither
 * applies.
 */
public final class DeviceTypeChecker {
    private DeviceTypeChecker() {
    }

    public static boolean isRdpMode() {
        return false;
    }

    public static boolean isSteDevice() {
        return false;
    }
}
