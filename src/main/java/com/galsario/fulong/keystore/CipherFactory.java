/*
 * Contract for producing separate encrypt-mode and decrypt-mode Cipher objects, with setup
 * failures reported as GeneralSecurityException.
 */
package com.galsario.fulong.keystore;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public interface CipherFactory {

    Cipher createEncryptCipher() throws GeneralSecurityException;

    Cipher createDecryptCipher() throws GeneralSecurityException;
}
