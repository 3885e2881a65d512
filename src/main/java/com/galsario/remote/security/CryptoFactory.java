package com.galsario.remote.security;

import android.content.Context;

/**
 * Gives the app's crypto helper (stored secrets) and key cipher (vault keys); both use keys made
 * once per install.
 */
public interface CryptoFactory {
    CryptoHelper create(Context context);

    KeyCipher getKey(Context context);
}
