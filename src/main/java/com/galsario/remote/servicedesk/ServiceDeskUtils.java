package com.galsario.remote.servicedesk;

/**
 * Reads the service desk's permission and flag masks: each permission or flag is one bit,
 * numbered from 0.
 */
public final class ServiceDeskUtils {

    private ServiceDeskUtils() {
    }

    public static boolean hasFlag(long flags, int bit) {
        return bit >= 0 && bit < 64 && ((flags >>> bit) & 1L) != 0;
    }

    public static boolean hasPermission(long permission, int bit) {
        return hasFlag(permission, bit);
    }

    public static boolean hasAcquiredPermission(long permission, int bit) {
        return hasFlag(permission, bit);
    }

    public static boolean hasChannelPermission(long channelKey, int bit) {
        return hasFlag(channelKey, bit);
    }

    /**
     * The id sent with a permission request for the signed-in user. The device keeps no user id
     * of its own, so the request goes out with 0 and the service takes the user from the token.
     */
    public static long getCurrentUserId() {
        return 0L;
    }
}
