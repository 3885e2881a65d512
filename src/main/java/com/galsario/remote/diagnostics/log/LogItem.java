package com.galsario.remote.diagnostics.log;

/**
 * An entry of the {@link LogStore}.
 */
public interface LogItem {
}
