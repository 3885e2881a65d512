/*
 * Gives callers a FulongConfig through its single get method.
 */
package com.galsario.remote;

import com.galsario.fulong.FulongConfig;

public interface SessionSupplier {
    FulongConfig get();
}
