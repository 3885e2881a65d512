/*
 * Shared string keys; fields of an annotation type are implicitly public, static and final.
 */
package com.galsario.remote.login;

public @interface LoginConstants {
    String EMPTY_EMAIL_TEXT_KEY = "EMPTY_EMAIL_TEXT";
    String AUTO_SIGNIN_KEY = "AUTO_SIGNIN";
}
