/*
 * Checks the Basic authorization header built for user "user" and password "pw".
 */
package com.galsario.fulong.security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BasicAuthTest {

    @Test
    public void headerCarriesBase64OfUserColonPassword() {
        assertEquals("Basic dXNlcjpwdw==", BasicAuth.toBasicAuthHeader("user", "pw"));
    }
}
