/*
 * Declares a final class with no fields or methods of its own.
 */
package com.galsario.remote.session;

public final class SessionHelper {
}
