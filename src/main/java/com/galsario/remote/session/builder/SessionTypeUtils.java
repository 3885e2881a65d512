package com.galsario.remote.session.builder;

import androidx.annotation.Nullable;

/**
 * The session types (a session's mode, a builder's type) and their names as the cloud service
 * knows them. Several types share the name "remote".
 */
public final class SessionTypeUtils {
    public static final int TYPE_DESKTOP = 0;
    public static final int TYPE_COMMAND = 1;
    public static final int TYPE_CHAT = 2;
    public static final int TYPE_FILE_TRANSFER = 3;
    public static final int TYPE_CMPT = 4;
    public static final int TYPE_FTC = 5;
    public static final int TYPE_CAMERA = 6;

    private static final String[] NAMES = {"remote", "remote", "chat", "file", "cmpt", "fileop", "remote"};

    private SessionTypeUtils() {
    }

    /**
     * The kind asked for in a service-token query, or null for an unknown type.
     */
    @Nullable
    public static String toSessionKind(int sessionType) {
        return getTypeName(sessionType);
    }

    /**
     * The type name used as the scope of a command authentication, or null for an unknown type.
     */
    @Nullable
    public static String getTypeName(int sessionType) {
        return sessionType >= 0 && sessionType < NAMES.length ? NAMES[sessionType] : null;
    }
}
