/*
 * Loads or creates the device's keys on the first create or getKey call and caches them in two
 * fields for the life of the instance. create wraps the AES key in a helper that seals strings and
 * bytes, and getKey wraps the RSA private key in a decrypting KeyCipher. Both methods are
 * synchronized, so concurrent first calls still make the keys at most once per instance.
 */
package com.galsario.remote.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys made on first use and kept in the app's private preferences: an AES-256 key for the stored
 * secrets (AES/GCM, a random 12-byte IV before each text) and an RSA-2048 pair whose public half is
 * the device key and whose private half opens the vault keys (RSA/ECB/PKCS1Padding).
 */
public class DefaultCryptoFactory implements CryptoFactory {
    private static final String PREFS = "device_keys";
    private static final String KEY_AES = "aes";
    private static final String KEY_RSA_PRIVATE = "rsa_private";
    private static final String KEY_RSA_PUBLIC = "rsa_public";

    /**
     * Raw AES key bytes; null until loadKeys succeeds.
     */
    private byte[] secretKey;
    private KeyPair keyPair;

    @Override
    public synchronized CryptoHelper create(Context context) {
        try {
            loadKeys(context);
        } catch (GeneralSecurityException e) {
            // A key that cannot be made or parsed gives null rather than an exception, so callers
            // must check the helper.
            return null;
        }
        final SecretKeySpec key = new SecretKeySpec(secretKey, "AES");
        // Public key in X.509 encoding, as Base64 without line breaks, computed once per helper.
        final String publicKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
        return new CryptoHelper() {
            @Override
            public String encrypt(String plain) throws BadPaddingException, IllegalBlockSizeException {
                return plain == null ? null : encryptBytes(plain.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public String decrypt(String encrypted) throws BadPaddingException, IllegalBlockSizeException {
                byte[] plain = decryptBytes(encrypted);
                return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
            }

            @Override
            public String encryptBytes(byte[] plain) throws BadPaddingException, IllegalBlockSizeException {
                if (plain == null) {
                    return null;
                }
                // A fresh random IV on every call, so the same text seals differently each time.
                byte[] iv = new byte[12];
                new SecureRandom().nextBytes(iv);
                byte[] sealed = aes(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain);
                // The layout is the IV, then the ciphertext with its 16-byte GCM tag; for example,
                // 5 plain bytes give 12 + 5 + 16 = 33 bytes, or 44 Base64 characters.
                byte[] out = new byte[iv.length + sealed.length];
                System.arraycopy(iv, 0, out, 0, iv.length);
                System.arraycopy(sealed, 0, out, iv.length, sealed.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            }

            @Override
            public byte[] decryptBytes(String encrypted) throws BadPaddingException, IllegalBlockSizeException {
                if (encrypted == null) {
                    return null;
                }
                // Base64.decode throws IllegalArgumentException on text that is not valid Base64.
                byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
                // Input too short to hold the IV fails here; a wrong key or altered text fails in
                // doFinal when the tag is checked.
                if (in.length < 12) {
                    throw new IllegalBlockSizeException("encrypted text too short");
                }
                byte[] iv = new byte[12];
                System.arraycopy(in, 0, iv, 0, iv.length);
                return aes(Cipher.DECRYPT_MODE, key, iv).doFinal(in, iv.length, in.length - iv.length);
            }

            @Override
            public String getKey() {
                return publicKey;
            }
        };
    }

    @Override
    public synchronized KeyCipher getKey(Context context) {
        try {
            loadKeys(context);
        } catch (GeneralSecurityException e) {
            return null;
        }
        final PrivateKey privateKey = keyPair.getPrivate();
        // A new Cipher is made on each call; with the 2048-bit key the input must be one 256-byte
        // block.
        return encrypted -> {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return cipher.doFinal(encrypted);
        };
    }

    private static Cipher aes(int mode, SecretKeySpec key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, key, new GCMParameterSpec(128, iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            // The exceptions that encrypt and decrypt declare come only from doFinal; cipher setup
            // failures surface unchecked.
            throw new IllegalStateException(e);
        }
    }

    private void loadKeys(Context context) throws GeneralSecurityException {
        // Once both fields are set, the preferences are never read again.
        if (secretKey != null && keyPair != null) {
            return;
        }
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String aes = prefs.getString(KEY_AES, null);
        String rsaPrivate = prefs.getString(KEY_RSA_PRIVATE, null);
        String rsaPublic = prefs.getString(KEY_RSA_PUBLIC, null);
        // If any of the three entries is missing, all three are replaced, so text sealed under an
        // earlier AES key no longer opens.
        if (aes == null || rsaPrivate == null || rsaPublic == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            secretKey = generator.generateKey().getEncoded();
            KeyPairGenerator pairGenerator = KeyPairGenerator.getInstance("RSA");
            pairGenerator.initialize(2048);
            keyPair = pairGenerator.generateKeyPair();
            // apply writes in the background; the keys in the fields are used at once either way.
            prefs.edit()
                    .putString(KEY_AES, Base64.encodeToString(secretKey, Base64.NO_WRAP))
                    .putString(KEY_RSA_PRIVATE, Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP))
                    .putString(KEY_RSA_PUBLIC, Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP))
                    .apply();
        } else {
            // Stored keys are decoded back, with PKCS#8 for the private half and X.509 for the
            // public one.
            secretKey = Base64.decode(aes, Base64.NO_WRAP);
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            keyPair = new KeyPair(
                    rsa.generatePublic(new X509EncodedKeySpec(Base64.decode(rsaPublic, Base64.NO_WRAP))),
                    rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaPrivate, Base64.NO_WRAP))));
        }
    }
}
