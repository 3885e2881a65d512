/*
 * Declares an empty class with no fields or methods.
 */
package com.galsario.remote.session.input.mouse;

public class MouseHelper {
}
