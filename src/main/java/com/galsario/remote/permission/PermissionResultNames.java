/*
 * Turns a permission result code into a readable word for log lines.
 */
package com.galsario.remote.permission;

/**
 * Names of the PermissionRequester.RESULT_ codes, for the log.
 */
final class PermissionResultNames {
    private PermissionResultNames() {
    }

    static String nameOf(int result) {
        switch (result) {
            case PermissionRequester.RESULT_GRANTED:
                return "GRANTED";
            case PermissionRequester.RESULT_DENIED:
                return "DENIED";
            case PermissionRequester.RESULT_NEVER_ASK:
                return "NEVER_ASK";
            default:
                // An unknown code is logged as its number; for example, 7 gives "7".
                return String.valueOf(result);
        }
    }
}
