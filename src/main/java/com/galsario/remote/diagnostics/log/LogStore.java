package com.galsario.remote.diagnostics.log;

import java.util.ArrayList;

/**
 * The log entries kept for the device's log viewer, oldest first.
 */
public class LogStore {
    private static final ArrayList<LogItem> items = new ArrayList<>();

    public static ArrayList<LogItem> getItems() {
        return items;
    }
}
