package com.galsario.remote.session.builder;

/**
 * Supplies one string, such as a computer's identity for a session.
 */
public interface StringSupplier {
    String get();
}
