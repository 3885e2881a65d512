package com.galsario.remote.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Digests of local data (passwords kept on the device, per-account file names): digest gives
 * the SHA-256 bytes, hash and hexDigest their hex text, sha the SHA-1 hex text.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static byte[] digest(byte[] data) {
        return digest("SHA-256", data);
    }

    public static String hash(byte[] data) {
        return toHex(digest(data));
    }

    public static String hexDigest(byte[] data) {
        return toHex(digest(data));
    }

    public static String sha(byte[] data) {
        return toHex(digest("SHA-1", data));
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b));
        }
        return sb.toString();
    }
}
