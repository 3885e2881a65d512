/*
 * Single-method contract for producing a SecretKey; the shown implementations return null when
 * they catch a setup exception.
 */
package com.galsario.fulong.keystore;

import javax.crypto.SecretKey;

public interface KeyBuilder {
    public SecretKey build();
}
