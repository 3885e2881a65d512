package com.galsario.remote.session.builder;

/**
 * How a computer is reached; a candidate's connection kind is one of these names.
 */
public enum ConnectionMode {
    LAN,
    RELAY,
    LOCALRELAY
}
