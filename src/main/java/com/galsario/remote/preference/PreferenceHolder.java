/*
 * Declares an empty final class with no members of its own.
 */
package com.galsario.remote.preference;

public final class PreferenceHolder {}
