package com.galsario.remote.security;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Encrypts the secrets that the app stores (passwords, security codes) with the device key, as
 * Base64 text; getKey is the device's public key (Base64) that sign-in hands to the cloud.
 */
public interface CryptoHelper {
    String encrypt(String plain) throws BadPaddingException, IllegalBlockSizeException;

    String decrypt(String encrypted) throws BadPaddingException, IllegalBlockSizeException;

    String encryptBytes(byte[] plain) throws BadPaddingException, IllegalBlockSizeException;

    byte[] decryptBytes(String encrypted) throws BadPaddingException, IllegalBlockSizeException;

    String getKey();
}
