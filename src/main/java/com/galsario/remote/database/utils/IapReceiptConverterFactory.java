/*
 * Builds a new IapReceiptConverter around the given CryptoHelper on every call.
 */
package com.galsario.remote.database.utils;

import com.galsario.remote.security.CryptoHelper;

public class IapReceiptConverterFactory {

    public static IapReceiptConverter create(CryptoHelper crypto) {
        return new IapReceiptConverter(crypto);
    }
}
