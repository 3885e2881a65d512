/*
 * Holds two shared integer constants, ONE and TWO, equal to 1 and 2.
 */
package com.galsario.remote.xpad;

public class XPadConstants {
    public static final int ONE = 1;
    public static final int TWO = 2;
}
