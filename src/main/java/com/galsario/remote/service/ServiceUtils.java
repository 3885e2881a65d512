/*
 * Empty final class that declares no members and cannot be extended.
 */
package com.galsario.remote.service;

final public class ServiceUtils {
}
