/*
 * Converter between the service-layer IapReceipt bean and the Room IapReceipt entity, which share
 * a simple name, so the bean type is written fully qualified while the imported name refers to the
 * entity.
 */
package com.galsario.remote.database.utils;

import androidx.annotation.Nullable;

import com.galsario.remote.database.room.IapReceipt;
import com.galsario.remote.security.CryptoHelper;

public class IapReceiptConverter implements EntityConverter<com.galsario.remote.iap.common.IapReceipt, IapReceipt> {

    /**
     * Protected so that subclasses can reach the helper passed to the constructor.
     */
    protected final CryptoHelper crypto;

    public IapReceiptConverter(CryptoHelper crypto) {
        this.crypto = crypto;
    }

    @Override
    public com.galsario.remote.iap.common.IapReceipt toBean(@Nullable IapReceipt room) {
        return null;
    }

    @Override
    public IapReceipt toEntity(@Nullable com.galsario.remote.iap.common.IapReceipt bean) {
        return null;
    }
}
