package com.galsario.fulong;

/**
 * The platform of a remote computer. The web service's os type code is the server type code the
 * app keeps (the extra info path stores it unchanged), so fromType keeps it as it is.
 */
public final class Platform {
    public final int code;

    private Platform(int code) {
        this.code = code;
    }

    public static Platform fromType(int osType) {
        return new Platform(osType);
    }

    @Override
    public String toString() {
        return "Platform(" + code + ")";
    }
}
