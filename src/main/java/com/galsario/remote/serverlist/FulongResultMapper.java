/*
 * Translates a numeric Fulong task result into a ServerProbe result code, folding several inputs
 * into one code.
 */
package com.galsario.remote.serverlist;

/**
 * Fulong result mapper
 */
public final class FulongResultMapper {

    public static int mapResult(int result) {
        // Inputs and outputs use separate numbering: input 3 yields RESULT_AUTH_ERROR (value 2),
        // and any unlisted input yields RESULT_UNKNOWN_ERROR.
        switch (result) {
            case 3:
                return ServerProbe.RESULT_AUTH_ERROR;
            case 15:
                return ServerProbe.RESULT_LIMIT_EXCEEDED;
            case 11:
            case 12:
            case 13:
                return ServerProbe.RESULT_SERVER_BUSY;
            case 6:
                return ServerProbe.RESULT_NOT_FOUND;
            case 7:
                return ServerProbe.RESULT_RETRY;
            default:
                return ServerProbe.RESULT_UNKNOWN_ERROR;
        }
    }
}
