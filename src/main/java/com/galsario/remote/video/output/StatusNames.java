/*
 * Turns a player status code into a short name for logs, so log lines show words rather than bare
 * ints.
 */
package com.galsario.remote.video.output;

/**
 * Log names of {@link VideoPlayer.PlayerStatus} codes.
 */
final class StatusNames {
    private StatusNames() {
    }

    static String nameOf(@VideoPlayer.PlayerStatus.StatusDef int status) {
        switch (status) {
            case VideoPlayer.PlayerStatus.INIT:
                return "INIT";
            case VideoPlayer.PlayerStatus.STARTED:
                return "STARTED";
            case VideoPlayer.PlayerStatus.STOPPED:
                return "STOPPED";
            // Codes outside the three known constants map to UNKNOWN rather than throwing.
            default:
                return "UNKNOWN";
        }
    }
}
