/*
 * Declares a final class in the clipboard package with no members.
 */
package com.galsario.utils.clipboard;

public final class ClipboardConstants {
}
