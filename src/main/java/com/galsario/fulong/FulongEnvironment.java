package com.galsario.fulong;

/**
 * Where the fulong code learns about the platform it runs on: the app sets a {@link Provider}
 * once at start, and its device facts reach {@link OsProvider}.
 */
public final class FulongEnvironment {
    private static final FulongEnvironment INSTANCE = new FulongEnvironment();

    private volatile Provider provider;

    /**
     * What the platform tells about the device.
     */
    public interface Provider {
        OsProvider.OsInfo getOsInfo();
    }

    private FulongEnvironment() {
    }

    public static FulongEnvironment getInstance() {
        return INSTANCE;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
        OsProvider.getInstance().setOsInfo(provider != null ? provider.getOsInfo() : null);
    }

    public Provider getProvider() {
        return provider;
    }
}
