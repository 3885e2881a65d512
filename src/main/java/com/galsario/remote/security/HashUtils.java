package com.galsario.remote.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of stored passwords, security codes and names: digest gives the bytes, hexDigest the
 * lower-case hex text.
 */
public final class HashUtils {
    private HashUtils() {
    }

    public static byte[] digest(byte[] input) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(input);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hexDigest(byte[] input) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest(input)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
