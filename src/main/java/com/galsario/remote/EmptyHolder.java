/*
 * Declares an empty final class with no fields or methods.
 */
package com.galsario.remote;

public final class EmptyHolder {
}
