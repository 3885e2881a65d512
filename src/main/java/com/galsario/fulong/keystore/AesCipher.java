/*
 * Holds one encrypt Cipher and one decrypt Cipher. Both are built once in the constructor from a
 * string key, through AesCipherFactory and AesKeyBuilder. The string and byte conversions delegate
 * to CipherUtils. Every public conversion logs and returns null on any exception instead of
 * throwing, so callers must null-check results. The same two Cipher objects are reused by every
 * call, and javax.crypto.Cipher instances are stateful, so calls should not run concurrently.
 */
package com.galsario.fulong.keystore;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AesCipher {
    private static final Logger logger = LoggerFactory.getLogger("ST-Fulong");
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    /**
     * Rounds the data up to a whole number of length/8-byte blocks and zero-fills the tail. With
     * length 256 the block is 32 bytes, so 40 input bytes become 64 (71/32*32). Zero input bytes
     * give an empty array. A length below 8 makes the block 0 and the division throws
     * ArithmeticException.
     */
    private byte[] padToBlockSize(final byte[] data, final int length) {
        final int l = length / 8;
        final int b = (data.length + l - 1) / l * l;
        final byte[] padded = new byte[b];
        Arrays.fill(padded, (byte)0);
        System.arraycopy(data, 0, padded, 0, Math.min(data.length, b));
        return padded;
    }

    /**
     * Both catch clauses log the same warning and return null, so a wrong key, corrupt input or
     * any other failure all look alike to the caller.
     */
    public byte[] decryptToBytes(final String value) {
        try {
            return CipherUtils.decryptToBytes(decryptCipher, value);
        } catch (final BadPaddingException | IllegalBlockSizeException e) {
            logger.warn("Failed to decrypt\n", e);
            return null;
        } catch (final Exception e) {
            logger.warn("Failed to decrypt\n", e);
            return null;
        }
    }

    public String decrypt(final String value) {
        try {
            return CipherUtils.decryptToString(decryptCipher, value);
        } catch (final BadPaddingException | IllegalBlockSizeException | UnsupportedEncodingException e) {
            logger.warn("Failed to decrypt\n", e);
            return null;
        } catch (final Exception e) {
            logger.warn("Failed to decrypt\n", e);
            return null;
        }
    }

    public String encrypt(final String value) {
        try {
            return CipherUtils.encryptToString(encryptCipher, value);
        } catch (final BadPaddingException | IllegalBlockSizeException | UnsupportedEncodingException e) {
            logger.warn("Failed to encrypt\n", e);
            return null;
        } catch (final Exception e) {
            logger.warn("Failed to encrypt\n", e);
            return null;
        }
    }

    public String encryptBytes(final byte[] data) {
        try {
            return CipherUtils.encryptBytesToString(encryptCipher, data);
        } catch (final BadPaddingException | IllegalBlockSizeException | UnsupportedEncodingException e) {
            logger.warn("Failed to encrypt\n", e);
            return null;
        } catch (final Exception e) {
            logger.warn("Failed to encrypt\n", e);
            return null;
        }
    }

    /**
     * A null key throws NullPointerException from AesKeyBuilder before the try, so construction
     * itself fails. Only GeneralSecurityException from cipher creation is caught here.
     */
    public AesCipher(String key, int length) {
        final AesCipherFactory factory = new AesCipherFactory(key, length);
        Cipher ec = null, dc = null;
        try {
            ec = factory.createEncryptCipher();
            dc = factory.createDecryptCipher();
        } catch (final GeneralSecurityException e) {
            logger.warn("Failed to create AESCBC ciphers\n", e);
        }
        // Final fields can be assigned only once, so locals collect the results first. If the
        // decrypt cipher fails after the encrypt cipher succeeds, encryption keeps its cipher and
        // decryptCipher stays null.
        encryptCipher = ec;
        decryptCipher = dc;
    }

    /**
     * Derives the key once and builds a fresh Cipher from it on every create call.
     */
    public static class AesCipherFactory implements CipherFactory {

        private final SecretKey key;

        /**
         * The PKCS7Padding name must be supported by an installed provider; otherwise getInstance
         * throws, and AesCipher logs the failure.
         */
        public static final String TRANSFORMATION = "AES/ECB/PKCS7Padding";

        public AesCipherFactory(String key, int length) {
            this.key = new AesKeyBuilder(key, length).build();
        }

        @Override
        public Cipher createEncryptCipher() throws GeneralSecurityException {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher;
        }

        @Override
        public Cipher createDecryptCipher() throws GeneralSecurityException {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher;
        }
    }

    public static class AesKeyBuilder implements KeyBuilder {
        private final String key;
        private final int length;

        public AesKeyBuilder(final String key, final int keyLength) {
            this.key = key;
            this.length = keyLength;
        }

        @Override
        public SecretKey build() {
            // The length is in bits and is turned into bytes. With 256, the UTF-8 bytes of "abc"
            // fill the first 3 of 32 bytes and the rest stay zero; a key string longer than 32
            // UTF-8 bytes is cut to 32.
            final int l = length / 8;
            final byte[] k = new byte[l];
            Arrays.fill(k, (byte)0);
            try {
                final byte[] keybytes = key.getBytes("UTF-8");
                System.arraycopy(keybytes, 0, k, 0, keybytes.length < l ? keybytes.length : l);
                return new SecretKeySpec(k, "");
            } catch (UnsupportedEncodingException e) {
                logger.error("Exception\n", e);
                return null;
            }
        }
    }
}
