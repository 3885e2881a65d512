/*
 * Every call ends in doFinal, which finishes the work and resets the cipher to its initialised
 * state, so one cipher serves repeated calls but not several threads at once.
 */
package com.galsario.fulong.keystore;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Runs an initialised cipher over text: cipher text travels as Base64, plain text as UTF-8.
 */
public final class CipherUtils {
    private static final String UTF8 = "UTF-8";

    private CipherUtils() {
    }

    public static byte[] decryptToBytes(Cipher cipher, String value)
            throws BadPaddingException, IllegalBlockSizeException {
        // Malformed Base64 throws IllegalArgumentException before the cipher runs.
        return cipher.doFinal(Base64.getDecoder().decode(value));
    }

    public static String decryptToString(Cipher cipher, String value)
            throws BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
        return new String(decryptToBytes(cipher, value), UTF8);
    }

    public static String encryptToString(Cipher cipher, String value)
            throws BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
        return encryptBytesToString(cipher, value.getBytes(UTF8));
    }

    public static String encryptBytesToString(Cipher cipher, byte[] data)
            throws BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
        // For a 16-byte block cipher with PKCS5 padding, the 3 bytes of "abc" become 16 cipher
        // bytes and then 24 Base64 characters.
        return Base64.getEncoder().encodeToString(cipher.doFinal(data));
    }
}
