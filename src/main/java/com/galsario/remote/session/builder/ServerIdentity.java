/*
 * Derives a sub-device identity string from a server bean: the display name when the bean's
 * category is a supported key, otherwise an empty string.
 */
package com.galsario.remote.session.builder;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.utils.KeyCodeUtils;

public class ServerIdentity implements StringSupplier {
    private final boolean encrypted;
    private final String name;

    public static ServerIdentity fromBean(@NonNull ServerBean serverBean) {
        final boolean encrypted = KeyCodeUtils.isSupportedKey(serverBean.getCategory());
        return new ServerIdentity(encrypted, serverBean.getDisplayName());
    }

    public ServerIdentity(boolean encrypted, String name) {
        this.encrypted = encrypted;
        this.name = name;
    }

    @Override
    public String get() {
        return encrypted ? name : "";
    }
}
