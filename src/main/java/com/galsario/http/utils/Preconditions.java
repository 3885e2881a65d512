/*
 * A null-check helper that throws NullPointerException with the caller's message.
 */
package com.galsario.http.utils;

public class Preconditions {

    /**
     * 检查 reference 是否为 null
     */
    public static void checkNotNull(Object reference, String message) {
        if (reference == null) throw new NullPointerException(message);
    }

}
