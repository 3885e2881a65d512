/*
 * Reports whether a given integer flag is enabled.
 */
package com.galsario.remote;

public interface NotificationListener {
    boolean isEnabled(int flag);
}
