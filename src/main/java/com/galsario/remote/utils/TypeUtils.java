/*
 * Renders an int type code as its decimal string, so 7 becomes "7".
 */
package com.galsario.remote.utils;

public final class TypeUtils {

    public static String typeToString(int type) {
        return  String.valueOf(type);
    }

}
