/*
 * Derives a SecretKey from a password through PBEKeySpec. The constructor fixes the password,
 * salt, iteration count and key length, setAlgorithm picks the SecretKeyFactory algorithm, and
 * build runs the derivation. setAlgorithm must be called first, because
 * SecretKeyFactory.getInstance throws NullPointerException for a null algorithm, and build does
 * not catch it.
 */
package com.galsario.fulong.keystore;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PBE Key builder
 */
public class PbeKeyBuilder implements KeyBuilder {
    private static final Logger logger = LoggerFactory.getLogger("ST-Fulong");

    private String algorithm;
    private final KeySpec keySpec;

    public PbeKeyBuilder(final char[] password, final byte[] salt, final int iterations, final int keyLength) {
        this.keySpec = new PBEKeySpec(password, salt, iterations, keyLength);
    }

    /**
     * Returns this for chaining, for example new PbeKeyBuilder(pw, salt, n,
     * 256).setAlgorithm("PBKDF2WithHmacSHA1").build().
     */
    public PbeKeyBuilder setAlgorithm(final String algorithm) {
        this.algorithm = algorithm;
        return this;
    }

    @Override
    public SecretKey build() {
        if (keySpec == null) {
            return null;
        }
        try {
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
            return factory.generateSecret(keySpec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            logger.error("Exception\n", e);
            return null;
        }
    }
}
