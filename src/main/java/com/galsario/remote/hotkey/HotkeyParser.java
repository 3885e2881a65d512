package com.galsario.remote.hotkey;

/**
 * Reads a key combination written as Android key codes joined by '+', for example "113+57+112"
 * for Ctrl+Alt+Del, in the order the keys are pressed.
 */
public final class HotkeyParser {
    private HotkeyParser() {
    }

    /**
     * Blank parts are skipped; a part that is not a number throws NumberFormatException.
     */
    public static int[] parse(String combination) {
        final String[] parts = combination.split("\\+");
        int count = 0;
        final int[] keys = new int[parts.length];
        for (String part : parts) {
            if (!part.trim().isEmpty()) {
                keys[count++] = Integer.parseInt(part.trim());
            }
        }
        return java.util.Arrays.copyOf(keys, count);
    }
}
