package com.galsario.fulong;

/**
 * Gives the fulong code the facts of the device it runs on (API level, OS release, uptime, MAC
 * address). The app hands in its {@link OsInfo}; until then the values of this JVM are used.
 */
public final class OsProvider {
    private static final OsProvider INSTANCE = new OsProvider();

    private volatile Os os = new Os(null);

    public interface OsInfo {
        String getMacAddress();

        String getOsRelease();

        String getClientVersion();

        int getSdkVersion();

        long getUptimeMillis();
    }

    public static final class Os {
        private final OsInfo info;

        Os(OsInfo info) {
            this.info = info;
        }

        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }

        public int getApiLevel() {
            return info != null ? info.getSdkVersion() : 0;
        }

        public long getUptime() {
            return info != null ? info.getUptimeMillis()
                    : java.lang.management.ManagementFactory.getRuntimeMXBean().getUptime();
        }

        public String getVersion() {
            return info != null ? info.getOsRelease() : System.getProperty("os.version");
        }

        public String getMacAddress() {
            return info != null ? info.getMacAddress() : null;
        }

        public String getClientVersion() {
            return info != null ? info.getClientVersion() : null;
        }
    }

    public static OsProvider getInstance() {
        return INSTANCE;
    }

    public Os getOs() {
        return os;
    }

    public void setOsInfo(OsInfo info) {
        this.os = new Os(info);
    }
}
