/*
 * Holds one remote server's description as a mutable, serializable bean: identity and address
 * fields, port, resolution label, category, connection and server type, and three kinds of
 * capability or feature data. Most setters return this so calls can be chained. The query methods
 * derive answers from several fields at once, for example the access level from gateway host,
 * reachability and relay count. Capability checks go through the FulongCapability object, and
 * protocol features go through a BitFlags2 built from featureFlags. A third, local bit set is
 * switched by setFeature and read by hasFeature. equals and hashCode share one fixed field list,
 * and toDebugString and toString both build on hashCode.
 */
package com.galsario.remote.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.FulongCapability;
import com.galsario.remote.BitFlags2;
import com.galsario.remote.utils.KeyCodeUtils;
import com.galsario.remote.utils.NetworkUtils;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.SessionStateUtils;
import com.galsario.remote.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import validation.IpAddressValidator;

public class ServerBean2 implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * Named logger shared with every class that asks for the same name; here it only reports MAC
     * parse failures from setMacAddressText.
     */
    private static final Logger LOG = LoggerFactory.getLogger("ST-Main");

    /**
     * Separator that setTags splits on; String.split treats it as a regular expression, which for
     * a comma matches the literal character.
     */
    public static final String SEPARATOR = ",";

    /**
     * The two resolution choices that getResolutionOption picks between; only their label strings
     * are ever stored in the resolution field.
     */
    public static final Resolutions.Resolution SERVER_RESOLUTION = Resolutions.Resolution.RESOLUTION_SERVER_NATIVE;
    public static final Resolutions.Resolution CLIENT_RESOLUTION = Resolutions.Resolution.RESOLUTION_CLIENT_NATIVE;


    /**
     * Port every new bean starts with until setPort replaces it.
     */
    private static final int DEFAULT_PORT = 6783;

    public static final List<String> DOTS = new ArrayList<>(Arrays.asList("."));

    private String serverId;
    private long timestamp;
    private String name;
    private String hostName;
    private String publicIp;
    private String gatewayHost;
    private String serverAddress;
    private String ipAddress;
    private byte[] macAddress;
    private String userName;
    private String domain;
    public String version;
    private String categoryName;
    /**
     * Stored as a label string, not as the enum, so setResolution can hold any text, including
     * null.
     */
    private String resolution = SERVER_RESOLUTION.label;
    private boolean managed;
    /**
     * Read by getAccessLevel through isReachable; written through setReachable or directly, since
     * the field is public.
     */
    public boolean reachable;
    private boolean online = false;

    private int relayCount;
    private int loadFactor;

    private int channel = 0;
    private int port = DEFAULT_PORT;
    /**
     * Starting server type until setServerType runs; the three supports methods and isLegacyServer
     * read this value.
     */
    public int serverType = 65535;
    private int connectionType;
    private int category;
    private int priority;
    private int mode;

    private Integer latency;

    private Integer rank;

    /**
     * -1 marks a bean whose session index was never set; the value takes part in equals and
     * hashCode.
     */
    private int sessionIndex = -1;
    private Integer[] ports;
    private String uuid;

    private String[] tags;
    private String token;
    private FulongCapability capabilities;
    /**
     * Nullable raw flag word; null makes hasProtocolFeature return false for every feature.
     */
    private Integer featureFlags;
    /**
     * Switched on whenever setFeature turns a bit on; switching it off through setFeaturesEnabled
     * also clears featureMask.
     */
    private boolean featuresEnabled;
    // bit set of the features switched on through setFeature
    private int featureMask;

    public ServerBean2() {
    }

    public ServerBean2 setMode(int mode) {
        this.mode = mode;
        return this;
    }


    // -1 without gateway host, 0 when unreachable, 1 with relays, 2 otherwise
    public int getAccessLevel() {
        if (!hasGatewayHost()) return -1;
        if (!isReachable()) return 0;
        // Example: with a gateway host set and reachable true, relayCount 3 gives 1 and relayCount
        // 0 gives 2; a negative count also falls through to 2.
        if (relayCount > 0) {
            return 1;
        } else {
            return 2;
        }
    }

    public ServerBean2 setHostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public String getGatewayHost() {
        return gatewayHost;
    }

    public String getResolution() {
        return resolution;
    }


    public ServerBean2 setMacAddress(byte[] macAddress) {
        this.macAddress = macAddress;
        return this;
    }

    public Integer getRank() {
        return rank;
    }

    /**
     * An empty or null input clears the address to null instead of failing. Text that
     * IpAddressValidator rejects throws before any assignment, so a caller that catches the
     * exception still has the earlier address.
     */
    public ServerBean2 setIpAddress(String ipAddress) throws IllegalArgumentException {
        if (StringUtils.isEmpty(ipAddress)) {
            this.ipAddress = null;
        } else if (!IpAddressValidator.isValidIp(ipAddress)) {
            throw new IllegalArgumentException("Illegal format IP format");
        } else {
            this.ipAddress = ipAddress;
        }
        return this;
    }

    /**
     * Null or empty input returns early and keeps any earlier tags rather than clearing them.
     * Otherwise "a,b," becomes [a, b], because split drops trailing empty strings, while "a,,b"
     * keeps an empty middle entry.
     */
    public void setTags(String tags) {
        if(StringUtils.isEmpty(tags)) return;
        this.tags = tags.split(SEPARATOR);
    }

    public Integer[] getPorts() {
        return ports;
    }

    public ServerBean2 setManaged(boolean managed) {
        this.managed = managed;
        return this;
    }

    public boolean isReachable() {
        return reachable;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getChannel() {
        return channel;
    }

    public ServerBean2 setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    /**
     * Parse failures are logged and swallowed: macAddress keeps its previous value and the chained
     * return still happens, so the caller gets no exception for rejected text.
     */
    public ServerBean2 setMacAddressText(String cas) {
        try {
            this.macAddress = NetworkUtils.parseMacAddress(cas);
        } catch (Exception e) {
            LOG.warn("setMacHWAddr exception:\n", e);
        }
        return this;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public ServerBean2 setName(String name) {
        this.name = name;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public ServerBean2 setSessionIndex(int sessionIndex) {
        this.sessionIndex = sessionIndex;
        return this;
    }

    public Integer getLatency() {
        return latency;
    }

    public ServerBean2 setToken(String token) {
        this.token = token;
        return this;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public ServerBean2 setOnline(boolean online) {
        this.online = online;
        return this;
    }

    public int getCategory() {
        return category;
    }

    public ServerBean2 setPort(int port) {
        this.port = port;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public ServerBean2 setPublicIp(String publicIp) {
        this.publicIp = publicIp;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public ServerBean2 setRelayCount(int relayCount) {
        this.relayCount = relayCount;
        return this;
    }

    /**
     * Maps a priority code to a label for toDebugString. 1 and 2 match ServerBeanArgs.TYPE_DIRECT
     * and TYPE_RELAY, while 3 (TYPE_LOCAL_RELAY) and every other value give UNKNOWN.
     */
    public static String describeType(int priority) {
        switch (priority) {
            case 1:
                return "DIRECT";
            case 2:
                return "RELAY";
            default:
                return "UNKNOWN";
        }
    }

    public int getPriority() {
        return priority;
    }

    public ServerBean2 setLoadFactor(int loadFactor) {
        this.loadFactor = loadFactor;
        return this;
    }

    public ServerBean2 setGatewayHost(String gatewayHost) {
        this.gatewayHost = gatewayHost;
        return this;
    }

    /**
     * The three supports methods pass serverType to different SessionStateUtils predicates, so
     * their results depend on that one value alone.
     */
    public boolean supportsServerType() {
        return SessionStateUtils.isStoppedState(serverType);
    }

    /**
     * Null leaves the current label untouched. The label written here is not read back by
     * getResolutionOption, which derives its answer from the connection type.
     */
    public ServerBean2 setResolutionOption(@Nullable Resolutions.Resolution resolutionOption) {
        if (resolutionOption != null) this.resolution = resolutionOption.label;
        return this;
    }

    public ServerBean2 setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public boolean supportsLegacyServerType() {
        return SessionStateUtils.isConnectingState(serverType);
    }

    public ServerBean2 setRank(Integer rank) {
        this.rank = rank;
        return this;
    }

    public void setPorts(Integer[] ports) {
        this.ports = ports;
    }

    public boolean isFeaturesEnabled() {
        return featuresEnabled;
    }

    /**
     * True for connection type 3, or when the category index falls in either KeyCodeUtils group,
     * so a category match alone makes a connection local.
     */
    public boolean isLocalConnection() {
        return (3 == connectionType || isCategoryGroupOne() || isCategoryGroupTwo());
    }

    public Integer getFeatureFlags() {
        return featureFlags;
    }

    public boolean isManaged() {
        return managed;
    }

    public synchronized ServerBean2 setReachable(boolean reachable) {
        this.reachable = reachable;
        return this;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public boolean supportsServerTypeMask() {
        return SessionStateUtils.isActiveState(this.serverType);
    }

    public ServerBean2 setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public FulongCapability getCapabilities() {
        return capabilities;
    }

    public boolean isOnline() {
        return online;
    }

    public ServerBean2 setConnectionType(int connectionType) {
        this.connectionType = connectionType;
        return this;
    }

    /**
     * Ignores the stored resolution: connection type 4 yields the client-native option, and any
     * other type yields the server-native one.
     */
    public Resolutions.Resolution getResolutionOption() {
        return isWebConnection() ? ServerBean2.CLIENT_RESOLUTION : ServerBean2.SERVER_RESOLUTION;
    }

    public boolean isWebConnection() {
        return connectionType == 4;
    }

    /**
     * Compares the same fields that hashCode hashes and stops at the first mismatch. Gateway host,
     * user name, domain, tags, token, relay count, load factor, latency, rank, ports, channel,
     * connection type, managed, reachable and featureMask are left out, so beans that differ only
     * there compare equal. The instanceof test lets subclass instances compare equal too.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) return true;
        if (obj == null) return false;
        if (!(obj instanceof ServerBean2)) return false;

        ServerBean2 compare = (ServerBean2) obj;
        boolean equal = true;
        equal = equal && ObjectUtils.isEqual(serverId, compare.serverId);
        equal = equal && ObjectUtils.isEqual(timestamp, compare.timestamp);
        equal = equal && ObjectUtils.isEqual(name, compare.name);
        equal = equal && ObjectUtils.isEqual(hostName, compare.hostName);
        equal = equal && ObjectUtils.isEqual(publicIp, compare.publicIp);
        equal = equal && ObjectUtils.isEqual(serverAddress, compare.serverAddress);
        equal = equal && ObjectUtils.isEqual(ipAddress, compare.ipAddress);
        equal = equal && ObjectUtils.isArrayEqual(macAddress, compare.macAddress);
        equal = equal && ObjectUtils.isEqual(sessionIndex, compare.sessionIndex);
        equal = equal && ObjectUtils.isEqual(port, compare.port);
        equal = equal && ObjectUtils.isEqual(resolution, compare.resolution);
        equal = equal && ObjectUtils.isEqual(online, compare.online);
        equal = equal && ObjectUtils.isEqual(categoryName, compare.categoryName);
        equal = equal && ObjectUtils.isEqual(category, compare.category);
        equal = equal && ObjectUtils.isEqual(priority, compare.priority);
        equal = equal && ObjectUtils.isEqual(mode, compare.mode);
        equal = equal && ObjectUtils.isEqual(uuid, compare.uuid);
        equal = equal && ObjectUtils.isEqual(serverType, compare.serverType);
        equal = equal && ObjectUtils.isEqual(version, compare.version);
        equal = equal && ObjectUtils.isEqual(capabilities, compare.capabilities);
        equal = equal && ObjectUtils.isEqual(featureFlags, compare.featureFlags);
        equal = equal && ObjectUtils.isEqual(featuresEnabled, compare.featuresEnabled);
        return equal;
    }

    public int getServerType() {
        return serverType;
    }

    public boolean hasGatewayHost() {
        return !StringUtils.isEmpty(gatewayHost);
    }

    /**
     * Hashes exactly the field list that equals compares. A field added to one must be added to
     * the other, or equal beans may hash differently.
     */
    @Override
    public int hashCode() {
        return ObjectUtils.hash(
                serverId,
                timestamp,
                name,
                hostName,
                publicIp,
                serverAddress,
                ipAddress,
                macAddress,
                sessionIndex,
                port,
                resolution,
                online,
                categoryName,
                category,
                priority,
                mode,
                uuid,
                serverType,
                version,
                capabilities,
                featureFlags,
                featuresEnabled
        );
    }

    /**
     * feature is a bit position in featureMask: feature 3 builds flag 8 and returns true only when
     * bit 3 is set. Java masks an int shift to five bits, so feature 32 tests bit 0.
     */
    public boolean hasFeature(int feature) {
        int flag = 1 << feature;
        return (flag == (featureMask & flag));
    }

    public ServerBean2 setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getHostName() {
        return hostName;
    }

    /**
     * An empty category name makes the bean unshared whatever the category index is; only a named
     * category is checked against KeyCodeUtils.
     */
    public boolean isShared() {
        if (StringUtils.isEmpty(getCategoryName())) return false;
        return KeyCodeUtils.isTextInputKey(category);
    }

    public ServerBean2 setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public byte[] getMacAddress() {
        return macAddress;
    }

    public ServerBean2 setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Reads featureFlags, not featureMask, so setFeature has no effect here; a new BitFlags2 is
     * built on every call.
     */
    public boolean hasProtocolFeature(int feature) {
        if (this.featureFlags == null) return false;
        BitFlags2 flags = new BitFlags2(this.featureFlags);
        return flags.isEnabled(feature);
    }

    /**
     * Starts with the hex hashCode, so beans that are equal under equals print the same prefix.
     * serverStatus reports reachable, and type is the describeType label of priority.
     */
    public String toDebugString() {
        StringBuffer sb = new StringBuffer();

        sb.append("<" + Integer.toHexString(hashCode()));
        sb.append(" name:" + "[" + name + "]");
        sb.append(" hostName:" + "[" + hostName + "]");
        sb.append(" version:" + "[" + version + "]");
        sb.append(" addr:" + serverAddress);
        sb.append(" IP:" + ipAddress);
        sb.append(" Port:" + port);
        sb.append(" PublicIP:" + "[" + publicIp + "]");
        sb.append(" serverType:" + serverType);
        sb.append(" type:" + describeType(getPriority()));
        sb.append(" online:" + Boolean.toString(online));
        sb.append(" serverStatus:" + isReachable());
        sb.append(" shared:" + Boolean.toString(isShared()));
        sb.append(" category:" + category);
        sb.append(">");

        return sb.toString();
    }

    public String[] getTags() {
        return tags;
    }

    /**
     * A null capabilities object makes every capability check false, and with it QUIC, secure
     * session, remote control and file transfer support. isLegacyServer can still be true through
     * serverType 5.
     */
    public boolean hasCapability(int capability) {
        if (capabilities == null) return false;
        return capabilities.isEnabled(capability);
    }

    public boolean isLegacyServer() {
        return (5 == this.serverType || hasCapability(12));
    }


    public String getDomain() {
        return domain;
    }

    /**
     * Both a capability bit and a protocol feature bit must be on; a server that reports only one
     * of them gets false.
     */
    public boolean supportsSecureSession() {
        return (hasCapability(24) && hasProtocolFeature(2));
    }


    public String getUserNameSafe() {
        return (userName != null ? userName : "");
    }


    /**
     * Uses the same pairing as supportsSecureSession, and a category in the second KeyCodeUtils
     * group vetoes it even when both bits are on.
     */
    public boolean supportsRemoteControl() {
        return (hasCapability(23) && hasProtocolFeature(1)) && !isCategoryGroupTwo();
    }


    public String getDomainUser() {
        if (!isManaged()) {
            return "";
        }
        final boolean hasDomain = !StringUtils.isEmpty(domain);
        final boolean hasUserName = !StringUtils.isEmpty((userName));
        if (!hasDomain && !hasUserName) {
            return "";
        } else if (hasDomain && hasUserName) {
            return new StringBuilder(domain).append("\\").append(userName).toString();
        } else {
            return hasUserName ? userName : domain;
        }
    }

    public boolean supportsFileTransfer() {
        return (hasCapability(28) && hasProtocolFeature(3));
    }


    /**
     * Formatting is left to NetworkUtils; this is the reverse direction of setMacAddressText.
     */
    public String getMacAddressText() {
        return NetworkUtils.formatMacAddress(macAddress);
    }


    /**
     * Tests connectionType, unlike isLegacyServer, which tests serverType against the same number.
     */
    public boolean isTypeFive() {
        return 5 == connectionType;
    }

    public int getSessionIndex() {
        return sessionIndex;
    }

    public String getToken() {
        return token;
    }

    public ServerBean2 setFeatureFlags(Integer flags) {
        this.featureFlags = flags;
        return this;
    }

    public int getPort() {
        return port;
    }

    public ServerBean2 setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
        return this;
    }

    public ServerBean2 setCapabilities(FulongCapability cap) {
        this.capabilities = cap;
        return this;
    }

    public String getPublicIp() {
        return publicIp;
    }

    /**
     * Turning features off zeroes featureMask, so hasFeature reports false for every bit; turning
     * them on keeps whatever bits are already set.
     */
    public ServerBean2 setFeaturesEnabled(boolean state) {
        this.featuresEnabled = state;
        if (!state) {
            this.featureMask = 0;
        }
        return this;
    }

    /**
     * Setting a bit also switches featuresEnabled on, but clearing the last bit leaves it on.
     * Example: setFeature(2, true) gives mask 4 and enabled true; setFeature(2, false) then gives
     * mask 0 with enabled still true.
     */
    public void setFeature(int feature, boolean flag) {
        if (flag) {
            this.featureMask |= (1 << feature);

            setFeaturesEnabled(true);
        } else {
            this.featureMask &= ~(1 << feature);
        }
    }

    public int getRelayCount() {
        return relayCount;
    }

    public int getLoadFactor() {
        return loadFactor;
    }

    public ServerBean2 setServerType(int type) {
        serverType = type;
        return this;
    }


    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Keeps Object's class-name-at-hex-hash form, which calls the overridden hashCode.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public boolean isCategoryGroupOne() {
        return (KeyCodeUtils.isNumericKey(this.category));
    }


    public boolean isCategoryGroupTwo() {
        return (KeyCodeUtils.isSymbolKey(this.category));
    }

    /**
     * Name and index are set together; isShared needs the name to be non-empty, while the group
     * checks read only the index.
     */
    public ServerBean2 setCategory(String category, int index) {
        this.categoryName = category;
        this.category = index;
        return this;
    }

    public void setLatency(Integer latency) {
        this.latency = latency;
    }

    public ServerBean2 setVersion(String version) {
        this.version = version;
        return this;
    }

    /**
     * Capability 95, the one the detail screen reads to offer the QUIC option.
     */
    public boolean isQuicSupported() {
        return hasCapability(95);
    }
}
