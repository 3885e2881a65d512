/*
 * Declares a final class with no fields or methods.
 */
package com.galsario.remote.utils;

public final class EmptyHolder {
}
