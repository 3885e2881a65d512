/*
 * Declares a single check of whether a given string matches.
 */
package com.galsario.remote;

public interface StringMatcher {
    boolean matches(String text);
}
