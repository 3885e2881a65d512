/*
 * Builds the ordered list of lookup server URLs from a ServerConfig, using a byte-packed
 * generation value (InfraGen) to decide which numbered servers appear. A ServerConfig is made
 * through its builder, which checks the required strings and normalises the version. The factory
 * then reads the config afresh on every buildServerList call. In special mode the configured list
 * is returned as is. Otherwise one URL is emitted per generation, from max(highByte, secondByte)
 * down to max(thirdByte, secondByte). The static helpers computeNewInfraGen and mergeInfraGen
 * derive new packed values from old ones.
 */
package com.galsario.remote.lookup;

import android.util.Pair;

import com.galsario.remote.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerAddressFactory implements ServerAddressSource {
    /**
     * Fixed start and end of every generated URL; the config parts and the optional generation
     * suffix go between them.
     */
    public static final String URL_PREFIX = "https://st-lookup-v1-";
    public static final String DOMAIN_SUFFIX = ".api.vendor.example";

    /**
     * Four 8-bit fields packed into one int: highByte is bits 24–31, thirdByte bits 16–23,
     * secondByte bits 8–15 and lowByte bits 0–7. Example: InfraGen(5, 3, 1, 4) packs to
     * 0x05030104, giving highByte 5, thirdByte 3, secondByte 1 and lowByte 4. That value has
     * maxHighOrSecond 5 and maxThirdOrSecond 3.
     */
    public static class InfraGen {
        public final int packed;

        public InfraGen(int packed) {
            this.packed = packed;
        }

        public InfraGen(int infraGen1, int infraGen2, int infraGen3, int infraGen4) {
            // The parts are not masked, so each must be within 0–255 or it spills into the
            // neighbouring field.
            this.packed = ((infraGen1 << 24) | (infraGen2 << 16) | (infraGen3 << 8) | infraGen4);
        }

        public int lowByte() {
            return (packed & 0xff);
        }

        public int maxHighOrSecond() {
            return Math.max(highByte(), secondByte());
        }

        public int maxThirdOrSecond() {
            return Math.max(thirdByte(), secondByte());
        }

        public int secondByte() {
            return (packed & 0xff00) >> 8;
        }

        public int highByte() {
            return packed >> 24;
        }

        public int thirdByte() {
            return (packed & 0xff0000) >> 16;
        }

        /**
         * Returns the fields top first: highByte, thirdByte, secondByte, lowByte.
         */
        public int[] toBytes() {
            int[] bytes = new int[4];
            bytes[0] = packed >> 24;
            bytes[1] = (packed & 0xff0000) >> 16;
            bytes[2] = (packed & 0xff00) >> 8;
            bytes[3] = packed & 0xff;
            return bytes;
        }
    }

    /**
     * Returns a flag and the value to keep. Equal inputs give (false, old). If both values share
     * highByte and the old value's lowByte equals its own highByte, the result is flagged false;
     * any other change gives (true, new). Example: old 0x05030105 and new 0x05040108 share top
     * byte 5, and the old low byte 5 matches it, so the result is (false, 0x05040105).
     */
    public static Pair<Boolean, Integer> mergeInfraGen(int oldInfraGen, int newInfraGen) {
        Pair<Boolean, Integer> result;

        if (oldInfraGen == newInfraGen) {
            result = new Pair<>(Boolean.FALSE, oldInfraGen);
        } else {
            InfraGen oldGen = new InfraGen(oldInfraGen);
            InfraGen newGen = new InfraGen(newInfraGen);
            boolean isSameFqdn = (oldGen.highByte() == newGen.highByte() && oldGen.lowByte() == oldGen.highByte());
            if (isSameFqdn) {
                // upper three bytes from the new value, lowest byte from the old one
                int merged = (newInfraGen & 0xffffff00) | oldGen.lowByte();
                result = new Pair<>(Boolean.FALSE, merged);
            } else {
                result = new Pair<>(Boolean.TRUE, newInfraGen);
            }
        }
        return result;
    }

    public static class ServerConfig {

        /**
         * Collects config fields, with platform defaulting to "android"; nothing is checked until
         * build.
         */
        public static class ServerConfigBuilder {
            private String productLine;
            private String endpoint;
            private String platform = "android";
            private String version;
            private InfraGen infraGen;
            private boolean specialMode;
            private List<String> specialModeList;

            /**
             * Rejects any of productLine, endpoint, platform or version that StringUtils.isEmpty
             * reports as empty, then removes dots from the version. Together with setVersion this
             * turns "1.2.3b" into "1.2.30" and then "1230". infraGen and the special-mode fields
             * are not checked here; the ServerConfig constructor checks the special-mode list.
             */
            public ServerConfig build() {
                if (StringUtils.isEmpty(productLine)) {
                    throw new IllegalArgumentException("productLine is empty!");
                }

                if (StringUtils.isEmpty(endpoint)) {
                    throw new IllegalArgumentException("endpoint is empty!");
                }

                if (StringUtils.isEmpty(platform)) {
                    throw new IllegalArgumentException("platform is empty!");
                }

                if (StringUtils.isEmpty(version)) {
                    throw new IllegalArgumentException("version is empty!");
                } else {
                    version = version.replace(".", "");
                }

                return new ServerConfig(this);
            }

            public ServerConfigBuilder setEndpoint(String endpoint) {
                this.endpoint = endpoint;
                return this;
            }

            public ServerConfigBuilder setInfraGen(int infraGen) {
                this.infraGen = new InfraGen(infraGen);
                return this;
            }

            public ServerConfigBuilder setInfraGen(InfraGen infraGen) {
                this.infraGen = infraGen;
                return this;
            }

            public ServerConfigBuilder setSpecialMode(boolean specialMode) {
                this.specialMode = specialMode;
                return this;
            }

            public ServerConfigBuilder setPlatform(String platform) {
                this.platform = platform;
                return this;
            }

            public ServerConfigBuilder setProductLine(String productLine) {
                this.productLine = productLine;
                return this;
            }

            public ServerConfigBuilder setSpecialModeList(List<String> specialModeList) {
                this.specialModeList = specialModeList;
                return this;
            }

            public ServerConfigBuilder setVersion(String version) {
                // Letters become '0' here and build strips the dots later. A null version throws
                // NullPointerException at this point rather than failing build's emptiness check.
                this.version = version.replaceAll("[a-zA-Z]", "0");
                return this;
            }
        }

        public final String productLine;
        public final String endpoint;
        public final String platform;
        public final String version;
        public final boolean specialMode;
        /**
         * The only mutable field: setInfraGen can replace it after construction, and
         * buildServerList reads it on each call, so later lists follow the new value. build does
         * not require it, but buildServerList dereferences it outside special mode.
         */
        public InfraGen infraGen;
        public final List<String> specialModeList;

        /**
         * Feeds every field back into a new builder, sharing the same InfraGen object. The stored
         * version already has no letters or dots, so setVersion and build leave it unchanged.
         */
        public ServerConfigBuilder toBuilder() {
            return new ServerConfigBuilder()
                    .setProductLine(productLine)
                    .setEndpoint(endpoint)
                    .setPlatform(platform)
                    .setInfraGen(infraGen)
                    .setVersion(version)
                    .setSpecialMode(specialMode)
                    .setSpecialModeList(specialModeList);
        }

        /**
         * Accepts only positive values, so zero and any value with the top bit set (a negative
         * int) throw.
         */
        public void setInfraGen(int infraGen) {
            if (infraGen <= 0) {
                throw new IllegalArgumentException("infra_gen is bad value: " + infraGen);
            }
            this.infraGen = new InfraGen(infraGen);
        }

        /**
         * Shows infraGen in decimal and hex, or nothing when it is null, and leaves out the
         * special-mode list.
         */
        @Override
        public String toString() {
            return "Config{" +
                    "productLine='" + productLine + '\'' +
                    ", endpoint='" + endpoint + '\'' +
                    ", platform='" + platform + '\'' +
                    ", version='" + version + '\'' +
                    ", infraGen=" + (infraGen != null ? (infraGen.packed + "(" + "0x" + Integer.toHexString(infraGen.packed) + ")") : "") +
                    ", isSpecialMode=" + specialMode +
                    '}';
        }

        /**
         * The special-mode rule is enforced here, so a config in special mode always carries a
         * non-null, non-empty list.
         */
        private ServerConfig(ServerConfigBuilder builder) {
            productLine = builder.productLine;
            endpoint = builder.endpoint;
            platform = builder.platform;
            version = builder.version;
            infraGen = builder.infraGen;
            specialMode = builder.specialMode;
            specialModeList = builder.specialModeList;
            if (specialMode && (specialModeList == null || specialModeList.isEmpty())) {
                throw new IllegalArgumentException("Config is special mode, but special-mode list is empty!");
            }
        }


    }

    private static final Logger logger = LoggerFactory.getLogger("ST-ServerAddressFactory");
    private final ServerConfig config;

    /**
     * The config is held by reference and read again on every call.
     */
    public ServerAddressFactory(ServerConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        this.config = config;
    }

    /**
     * Writes one server per line between brackets at debug level.
     */
    private void logServers(List<String> servers) {
        StringBuilder builder = new StringBuilder();
        builder.append("[\n");
        for (String s : servers) {
            builder.append(s).append("\n");
        }
        builder.append("]");
        logger.debug("lookup servers:{}", builder.toString());
    }

    /**
     * Keeps highByte, thirdByte and secondByte of the old value and replaces lowByte with
     * maxHighOrSecond minus the given difference. Any result below maxThirdOrSecond is refused.
     * Example: old 0x05030104 has maxHighOrSecond 5 and maxThirdOrSecond 3. A difference of 1
     * gives 0x05030104, 2 gives 0x05030103, and 3 would give 2, which is below 3 and throws.
     */
    public static int computeNewInfraGen(int infraGen3rdDiff, int oldInfraGen) {
        InfraGen oldGen = new InfraGen(oldInfraGen);
        int high = oldGen.highByte();
        int low = oldGen.thirdByte();
        int force = oldGen.secondByte();
        int oldCurrent = oldGen.lowByte();
        int newCurrent = oldGen.maxHighOrSecond() - infraGen3rdDiff;
        if (newCurrent < oldGen.maxThirdOrSecond()) {
            logger.error("When high:{} and force:{}, index:{} is invalid.", high, force, infraGen3rdDiff);
            throw new IllegalArgumentException("Bad index.");
        }
        int newInfraGen = (high << 24) | (low << 16) | (force << 8) | newCurrent;
        logger.info("high:{}, low:{}, force:{}, current:{}, newInfraGen:{}", high, low, force, newCurrent, newInfraGen);
        return newInfraGen;
    }

    /**
     * In special mode this returns the config's own list object, not a copy.
     */
    @Override
    public List<String> buildServerList() {
        logger.info("GLAddressFactory config:{}", config);

        if (config.specialMode) {
            logServers(config.specialModeList);
            return config.specialModeList;
        }

        // Building server list example:
        // https://st-lookup-v1-<productLine>-<endpoint>-<platform>-<version>-g<X>.api.vendor.example
        String urlPrefix = "" + URL_PREFIX + config.productLine + "-" + config.endpoint + "-" + config.platform + "-" + config.version + "-g";
        String specialUrlPrefix = "" + URL_PREFIX + config.productLine + "-" + config.endpoint + "-" + config.platform + "-" + config.version;

        List<String> servers = new ArrayList<>();
        // If min exceeds the starting generation, the loop never runs and the list is empty.
        int min = config.infraGen.maxThirdOrSecond();
        // Walk from the highest generation down to the lowest allowed one;
        // generations up to 2 use the address without the "-g<X>" part.
        for (int i = config.infraGen.maxHighOrSecond(); i >= min; i--) {
            // Example: productLine p, endpoint e, platform android, version 1230 and generations 4
            // down to 3 give the "-p-e-android-1230-g4" and "-g3" addresses, each with the domain
            // suffix. Every generation at or below 2 yields the same unsuffixed address, so a
            // range reaching below 2 repeats it.
            String server = (i <= 2) ? (specialUrlPrefix + DOMAIN_SUFFIX) : (urlPrefix + i + DOMAIN_SUFFIX);
            servers.add(server);
        }
        logServers(servers);
        return servers;
    }

    public ServerConfig getConfig() {
        return config;
    }
}
