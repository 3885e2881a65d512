/*
 * Pairs two ciphers built from the same transformation, key and parameter spec, one initialised
 * for decryption and one for encryption. Around them it converts between strings, raw bytes and
 * Base64 text. CryptoBuilder gathers the settings, and its build() runs the constructor, which
 * validates them and initialises both ciphers. Every conversion method is synchronized on the
 * instance because the ciphers carry state between calls.
 */
package com.galsario.remote.applink;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Crypto {

    /**
     * Text is encoded to and decoded from bytes as UTF-8 in both directions, so encryption and
     * decryption agree on the byte form of a string.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Logger logger = LoggerFactory.getLogger("ST-AppLink");

    private final Cipher decryptCipher;
    private final Cipher encryptCipher;
    /**
     * Used for every Base64 encode and decode, so both directions share the same alphabet and
     * padding rules.
     */
    private final int base64Flags;

    /**
     * Null input returns null without touching the cipher. Otherwise the text is Base64-decoded
     * with the stored flags, decrypted in one doFinal call and read as UTF-8. Decryption failures
     * surface as BadPaddingException or IllegalBlockSizeException.
     */
    public synchronized String decryptBase64ToString(@Nullable String cipherText)
            throws BadPaddingException,
            IllegalBlockSizeException {
        if (cipherText == null) return null;
        // doFinal resets the cipher to its initialised state, so the same instance can serve the
        // next call.
        final byte[] plainText = decryptCipher.doFinal(Base64.decode(cipherText, base64Flags));
        return new String(plainText, UTF8);
    }

    public synchronized byte[] decryptBytes(@Nullable byte[] cipherBytes)
            throws BadPaddingException,
            IllegalBlockSizeException {
        if (cipherBytes == null) return null;
        return decryptCipher.doFinal(cipherBytes);
    }

    public synchronized byte[] decryptBase64ToBytes(@Nullable String cipherText)
            throws BadPaddingException,
            IllegalBlockSizeException {
        if (cipherText == null) return null;
        return decryptCipher.doFinal(Base64.decode(cipherText, base64Flags));
    }

    public synchronized String encryptString(@Nullable String plainText)
            throws BadPaddingException,
            IllegalBlockSizeException {
        if (plainText == null) return null;
        final byte[] cipherText = encryptCipher.doFinal(plainText.getBytes(UTF8));
        // The ciphertext is Base64-encoded with the stored flags; with the default flags the
        // result is URL-safe, unpadded and on a single line.
        return new String(Base64.encode(cipherText, base64Flags));
    }

    public synchronized byte[] encryptBytes(@Nullable byte[] plainBytes)
            throws BadPaddingException,
            IllegalBlockSizeException {
        if (plainBytes == null) return null;
        return encryptCipher.doFinal(plainBytes);
    }

    public synchronized String encryptBytesToBase64(@Nullable byte[] plainBytes)
            throws BadPaddingException,
            IllegalBlockSizeException {
        if (plainBytes == null) return null;
        final byte[] cipherText = encryptCipher.doFinal(plainBytes);
        return new String(Base64.encode(cipherText, base64Flags));
    }

    private Crypto(CryptoBuilder builder)
            throws NoSuchPaddingException,
            NoSuchAlgorithmException,
            InvalidAlgorithmParameterException,
            InvalidKeyException {
        // All three settings are required; a null key, transformation or spec throws
        // IllegalArgumentException before any cipher is created.
        if (builder.key == null || builder.transformation == null || builder.parameterSpec == null) {
            throw new IllegalArgumentException("keySpec|algorithm|parameterSpec for Crypto should not be null");
        }
        // Catches an empty transformation string, which passes the null check above.
        if (TextUtils.isEmpty(builder.transformation)) {
            throw new IllegalArgumentException("algorithm for Crypto should not be null");
        }
        this.base64Flags = builder.base64Flags;
        // Both ciphers are initialised with the same key and spec, so text encrypted by this
        // instance decrypts with it. Unknown transformations or unsuitable keys throw the checked
        // exceptions declared here.
        this.decryptCipher = Cipher.getInstance(builder.transformation);
        this.decryptCipher.init(Cipher.DECRYPT_MODE, builder.key, builder.parameterSpec);
        this.encryptCipher = Cipher.getInstance(builder.transformation);
        this.encryptCipher.init(Cipher.ENCRYPT_MODE, builder.key, builder.parameterSpec);
    }

    public static class CryptoBuilder {
        private String transformation;
        private Key key;
        private AlgorithmParameterSpec parameterSpec;
        /**
         * The default Base64 form uses the URL-safe alphabet without padding or line breaks, which
         * fits text carried in a URI query.
         */
        private int base64Flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

        public CryptoBuilder setBase64Flags(int base64Flags) {
            this.base64Flags = base64Flags;
            return this;
        }

        public CryptoBuilder setTransformation(String transformation) {
            this.transformation = transformation;
            return this;
        }

        public CryptoBuilder setKey(Key key) {
            this.key = key;
            return this;
        }

        public CryptoBuilder setParameterSpec(AlgorithmParameterSpec parameterSpec) {
            this.parameterSpec = parameterSpec;
            return this;
        }

        public synchronized Crypto build()
                throws InvalidAlgorithmParameterException,
                NoSuchAlgorithmException,
                InvalidKeyException,
                NoSuchPaddingException {
            return new Crypto(this);
        }
    }

}
