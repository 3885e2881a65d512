/*
 * Tags authorization details with an integer type so callers can tell them apart.
 */
package com.galsario.fulong.auth;

public abstract class AuthInfo {
    public static final int TYPE_T1 = 1;
    public static final int TYPE_BEARER = 2;

    public abstract int getType();
}
