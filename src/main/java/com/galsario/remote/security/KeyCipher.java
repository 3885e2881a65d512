package com.galsario.remote.security;

import java.security.GeneralSecurityException;

/**
 * Decrypts what the cloud encrypted to this device's public key (the vault keys).
 */
public interface KeyCipher {
    byte[] decrypt(byte[] encrypted) throws GeneralSecurityException;
}
