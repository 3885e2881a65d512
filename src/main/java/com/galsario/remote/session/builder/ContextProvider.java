package com.galsario.remote.session.builder;

import android.content.Context;

/**
 * Hands a session the context it runs in.
 */
public interface ContextProvider {
    Context getContext();
}
