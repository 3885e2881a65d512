/*
 * Decrypts a vault payload in two layers. The Base64 key is unwrapped through KeyCipher, and the
 * resulting bytes become the AES key that decrypts the Base64 secret into UTF-8 text. Crypto
 * failures reach the caller as the declared checked exceptions.
 */
package com.galsario.remote.vault;

import android.util.Base64;

import com.galsario.remote.security.KeyCipher;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    private final KeyCipher keyCipher;

    public AesDecryptor(KeyCipher keyCipher) {
        this.keyCipher = keyCipher;
    }

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public String decrypt(String keyBase64, String secretBase64) throws IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException {
        byte[] encryptedKey = Base64.decode(keyBase64, Base64.NO_WRAP);
        byte[] key = keyCipher.decrypt(encryptedKey);
        byte[] secret = Base64.decode(secretBase64, Base64.NO_WRAP);
        // The unwrapped key must be 16, 24 or 32 bytes long, otherwise init throws
        // InvalidKeyException.
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);

        // A wrong key or corrupt data usually shows up here as a BadPaddingException, when the
        // PKCS5 padding check fails.
        byte[] plainText = cipher.doFinal(secret);
        return new String(plainText, "UTF-8");
    }
}
