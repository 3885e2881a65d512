/*
 * An empty final class; it declares nothing and does nothing.
 */
package com.galsario.remote;

public final class EmptyStub {
}
