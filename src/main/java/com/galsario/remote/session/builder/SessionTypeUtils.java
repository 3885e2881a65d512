package com.galsario.remote.session.builder;

import androidx.annotation.Nullable;

/**
 * Names of the session types (Session.SESSION_TYPE ordinals) as the cloud service knows them.
 */
public final class SessionTypeUtils {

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
        final Session.SESSION_TYPE type = Session.SESSION_TYPE.get(sessionType);
        return type != null ? type.getTypeString() : null;
    }
}
