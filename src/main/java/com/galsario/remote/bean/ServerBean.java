/*
 * Holds what the client keeps about one remote server: identity, OS credentials, network endpoints
 * (direct IP and port, relay WebSocket URI, QUIC address and port, relay proxy), display
 * resolution, category and session settings. Most setters return this, so calls can be chained.
 * reset clears only the endpoint fields, so the same bean can be resolved again. Capability and
 * flag queries go through hasCapability and hasFlag, which answer false while their source is
 * unset. The resolution is stored both as the label of a Resolutions.Resolution and as a width and
 * height, and ResolutionBuilder turns a type into concrete pixels.
 */
package com.galsario.remote.bean;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.fulong.FulongCapability;
import com.galsario.remote.BitFlags2;
import com.galsario.remote.utils.KeyCodeUtils;
import com.galsario.remote.utils.NetworkUtils;
import com.galsario.remote.utils.ObjectUtils;
import com.galsario.remote.utils.SessionStateUtils;
import com.galsario.remote.utils.StringUtils;
import com.galsario.remote.utils.ViewUtils;
import validation.IpAddressValidator;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerBean implements Serializable, Cloneable {
    private final static Logger LOG = LoggerFactory.getLogger("ST-Main");
    /**
     * macPort starts at this value, and reset puts it back.
     */
    private final static int    DEFAULT_PORT = 6783;

    public String hostName;
    private String  label;

    private String alias;
    @Keep
    private String macName;

    @Keep
    private String      macOsAcct;

    @Keep
    private String      macOsPwd;
    @Keep
    private String      macOsNewPwd;

    @Keep
    private String      macOsDomain;

    @Keep
    private String      macUid;

    @Keep
    private String      macAddr;
    @Keep
    private byte[]      macHWAddr;

    @Keep
    private String      macIP;

    @Keep
    private String          relayWssUri;

    @Keep
    private String          quicAddr;

    @Keep
    private int             quicPort;

    @Keep
    private ProxyInfo       relayProxy;

    @Keep
    private String      macRelayKey;
    @Keep
    private int         macPort = DEFAULT_PORT;

    @Keep
    private byte[]      macAuthKey;

    private String      connectionKind;
    private long        featureFlags;
    /**
     * Starts at 1. setConnectionMode keeps isRdp in step with it, so change the mode only through
     * that setter.
     */
    private int         connectionMode = 1;

    /**
     * Stays 0xffff until setMacServerType stores a reported type. isLegacyType, isSpecialServer,
     * isSecureServer and isMacServer all read it.
     */
    @Keep
    public int      macServerType = 0xffff;
    @Keep
    private int     macForceAuth;
    /**
     * Stays -1 until setMacNetDevType is called.
     */
    @Keep
    private int     macNetDevType = -1;
    @Keep
    private int     macWorkType;
    @Keep
    private boolean macOnline = false;

    /**
     * This pixel size is kept alongside resolutionName. setResolutionType updates all three
     * fields, while applyBuilderResolution changes only the width and height.
     */
    @Keep
    private int     macResolutionWidth;
    @Keep
    private int     macResolutionHeight;

    /** {@link Resolutions.Resolution} */
    private String  resolutionName;
    private boolean pinned;
    private String  gateway;

    @Keep
    private byte[]  macProbeKey;

    @Keep
    private byte[]  macPersonalCode;
    /**
     * Written only by setConnectionMode, as the value of isDirectMode at that moment.
     */
    @Keep
    private boolean isRdp;

    private String  rdpAddress;

    private List<String> addresses;

    private String  token;
    private byte[]  payload;
    /**
     * The nullable set of bits that hasFlag reads; null means that every flag is off.
     */
    private Integer flags;

    /**
     * While this is null, every hasCapability query answers false.
     */
    private FulongCapability    capabilities;
    private boolean micBlocked;
    private boolean audioSupported = true;
    private Integer             sessionId;
    private int category;
    private String sharedKey;
    private String kind;
    private String displayName;

    /**
     * Starts every bean at the server-native resolution, so resolutionName, width and height are
     * set before any caller touches them.
     */
    public ServerBean() {
        setResolutionType(Resolutions.Resolution.RESOLUTION_SERVER_NATIVE);
    }

    /**
     * Turns the work type into text for describe: 1 gives DIRECT, 2 gives RELAY, and anything
     * else, including the default 0, gives UNKNOWN.
     */
    public static String connectionTypeName(int type) {
        switch (type) {
            case 1:
                return "DIRECT";
            case 2:
                return "RELAY";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Builds the detailed one-line debug form, since toString keeps Object's default. The hex
     * identity hash tells apart beans whose fields are equal, the relay key shows only as xxx or
     * blank, and the OS password and keys are left out.
     */
    @NonNull
    public String describe()  {
        // StringBuffer is synchronized, but the buffer never leaves this method, so only its
        // appends matter here.
        StringBuffer buf = new StringBuffer();
        buf.append("<");
        buf.append(Integer.toHexString(hashCode()));
        buf.append(" name:[" + this.macName + "]");
        buf.append(" addr:" + this.macAddr);
        buf.append(" IP:" + this.macIP);
        if (relayWssUri != null) {
            buf.append(" RelayWss:" + this.relayWssUri);
        }
        buf.append(" Port:" + this.macPort);
        buf.append(" Kind:" + connectionKind);
        buf.append(" relayKey:" + (StringUtils.isEmpty(this.macRelayKey) ? "" : "xxx"));
        buf.append(" serverType:" + this.macServerType);
        buf.append(" type:" + connectionTypeName(getMacWorkType()));
        buf.append(" kind:" + connectionKind);
        buf.append(" online:" + Boolean.toString(macOnline));
        buf.append(" category:" + this.category);
        buf.append(" OsAcct:" + this.macOsAcct);
        buf.append(" rdpAddress:" + rdpAddress);
        buf.append(">");
        return buf.toString();
    }

    /**
     * A shallow copy made by Object.clone. The arrays such as macHWAddr and macAuthKey, the
     * address list, relayProxy and capabilities are shared between the copy and the original, so
     * replace them rather than mutate them in place.
     */
    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Keeps Object's class-and-hash form; describe gives the field dump.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Returns the same field as getMacOsPwd.
     */
    public String getOsPassword() {
        return macOsPwd;
    }

    public byte[] getMacPersonalCode() {
        return macPersonalCode;
    }

    public ServerBean setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public ServerBean setPinned(boolean b) {
        this.pinned = b;
        return this;
    }

    public boolean isPinned() {
        return pinned;
    }

    public ServerBean setSharedKey(String key) {
        this.sharedKey = key;
        return this;
    }

    public String getSharedKey() {
        return sharedKey;
    }

    public ServerBean setCategory(int category) {
        this.category = category;
        return this;
    }

    public int getCategory() {
        return category;
    }

    public ServerBean setResolutionName(String resolutionName) {
        this.resolutionName = resolutionName;
        return this;
    }

    public String getResolutionName() {
        return resolutionName;
    }

    /**
     * Rebuilds the enum from the stored label on every call, so it reflects the last
     * setResolutionName or setResolutionType; applyBuilderResolution does not change it.
     */
    public Resolutions.Resolution getResolutionType() {
        return Resolutions.Resolution.fromLabel(this.resolutionName);
    }

    /**
     * A null type is ignored and leaves the name and size as they were. Otherwise the label, width
     * and height all come from the same enum entry, which keeps them consistent.
     */
    public ServerBean setResolutionType(@Nullable Resolutions.Resolution type) {
        if (type != null) {
            resolutionName      = type.label;
            macResolutionWidth  = type.width;
            macResolutionHeight = type.height;
        }
        return this;
    }

    /**
     * Changes only the width and height, not resolutionName. After a client-native build, the name
     * stays client-native while the size becomes that of the device screen.
     */
    private ServerBean setResolution(@NonNull Point resolution) {
        macResolutionWidth  = resolution.x;
        macResolutionHeight = resolution.y;
        return this;
    }

    /**
     * Stores the builder's realized size. A client-native builder needs setContext called before
     * this.
     */
    public void applyBuilderResolution(@NonNull ResolutionBuilder builder) {
        setResolution(builder.realizeResolution());
    }

    /**
     * Turns a resolution type into pixel dimensions, and reads the device screen only for the
     * client-native type.
     */
    public static class ResolutionBuilder {
        private Resolutions.Resolution resolutionType;
        private Context                    context;

        /**
         * Copies only the bean's resolution type; the context stays null until setContext is
         * called.
         */
        public static ResolutionBuilder fromBean(@NonNull ServerBean bean) {
            ResolutionBuilder builder = new ResolutionBuilder();
            return builder.setResolutionType(bean.getResolutionType());
        }

        public ResolutionBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ResolutionBuilder setResolutionType(Resolutions.Resolution type) {
            this.resolutionType = type;
            return this;
        }

        /**
         * Returns 0 by 0 when no type is set. For client-native, it reads the screen through the
         * context and puts the longer side first, so a 1080 by 2340 portrait screen gives 2340 by
         * 1080. If that read throws, it logs the error and falls back to 1024 by 768. Every other
         * type uses the enum's own width and height.
         */
        public final Point realizeResolution() {
            int width = 0, height = 0;
            if (resolutionType != null) {
                switch (resolutionType) {
                    case RESOLUTION_CLIENT_NATIVE:
                        try {
                            Point mPointNative = ViewUtils.getScreenSize(this.context);
                            // Landscape order, whichever way the device is held when this runs.
                            width = Math.max(mPointNative.x, mPointNative.y);
                            height = Math.min(mPointNative.x, mPointNative.y);
                        } catch (Exception e) {
                            LOG.error("realizeResolution exception:\n", e);
                            width = 1024;
                            height = 768;
                        }
                        break;
                    default:
                        width = resolutionType.width;
                        height = resolutionType.height;
                        break;
                }
            }
            return new Point(width, height);
        }
    }

    public ServerBean setDisplayName(String name) {
        this.displayName = name;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ServerBean setKind(String kind) {
        this.kind = kind;
        return this;
    }

    public String getKind() {
        return kind;
    }

    public ServerBean setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken() {
        return token;
    }

    public ServerBean setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }

    public byte[] getPayload() {
        return payload;
    }

    public ServerBean setFlags(Integer flags) {
        this.flags = flags;
        return this;
    }

    public Integer getFlags() {
        return flags;
    }

    public ServerBean setGateway(String gateway) {
        this.gateway = gateway;
        return this;
    }

    public String getGateway() {
        return gateway;
    }

    /**
     * Relies on StringUtils.isEmpty, so an empty gateway counts as no gateway.
     */
    public boolean hasGateway() {
        return !StringUtils.isEmpty(gateway);
    }

    public ServerBean setAddresses(List<String> addresses) {
        this.addresses = addresses;
        return this;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public ServerBean setRdpAddress(String rdpAddress) {
        this.rdpAddress = rdpAddress;
        return this;
    }

    public String getRdpAddress() {
        return rdpAddress;
    }

    public ServerBean setCapabilities(FulongCapability capabilities) {
        this.capabilities = capabilities;
        return this;
    }

    public FulongCapability getCapabilities() {
        return capabilities;
    }

    public ServerBean setConnectionKind(String connectionKind) {
        this.connectionKind = connectionKind;
        return this;
    }

    public String getConnectionKind() {
        return connectionKind;
    }

    public ServerBean setFeatureFlags(long featureFlags) {
        this.featureFlags = featureFlags;
        return this;
    }

    public long getFeatureFlags() {
        return featureFlags;
    }

    /**
     * Also recomputes isRdp, which becomes true only when the new mode is 4, the same test that
     * isDirectMode makes.
     */
    public ServerBean setConnectionMode(int connectionMode) {
        this.connectionMode = connectionMode;
        isRdp = isDirectMode();
        return this;
    }

    public int getConnectionMode() {
        return connectionMode;
    }

    /**
     * True for mode 3, or for any mode when the category falls in either the private or the relay
     * key class.
     */
    public boolean isSessionMode() {
        return 3 == connectionMode
                || isPrivateCategory()
                || isRelayCategory();
    }

    /**
     * The category is an int classified by KeyCodeUtils key-class tests. Private and relay
     * categories are separate tests, and canConnectDirectly turns down the relay class.
     */
    public boolean isPrivateCategory() {
        return KeyCodeUtils.isNumericKey(category);
    }

    public boolean isRelayCategory() {
        return KeyCodeUtils.isSymbolKey(category);
    }

    /**
     * Needs a non-empty display name before the category test applies. Without one, this is false
     * for every category, and hasForeignLabel then answers false as well.
     */
    public boolean isNamedCategory() {
        if (StringUtils.isEmpty(getDisplayName())) {
            return false;
        }
        return KeyCodeUtils.isTextInputKey(category);
    }

    public boolean isDirectMode() {
        return connectionMode == 4;
    }

    public boolean supportsFileBrowse() {
        return hasCapability(67);
    }

    /**
     * Needs capability 23 and flag 1 both present, and the category must not be a relay category,
     * so a relay-category server never reports a direct connection.
     */
    public boolean canConnectDirectly() {
        return hasCapability(23) && hasFlag(1) && !isRelayCategory();
    }

    /**
     * Like hasCapabilityAndFlag, this needs both the capability and the matching flag; either one
     * alone is not enough.
     */
    public boolean isNewSessionCapable() {
        return hasCapability(24) && hasFlag(2);
    }

    public boolean isProxyMode() {
        return connectionMode == 5;
    }

    public boolean hasCapabilityAndFlag() {
        return hasCapability(28) && hasFlag(3);
    }

    /**
     * Masks featureFlags with 0x10 here and with 0x8 in hasFlagBit8. For featureFlags 0x18 both
     * answer true; for 0x10 only this one does.
     */
    public boolean hasFlagBit16() {
        return (featureFlags & 0x10L) == 16L;
    }

    public boolean hasFlagBit8() {
        return (featureFlags & 8L) == 8L;
    }

    public boolean hasClipboardSync() {
        return hasCapability(83);
    }

    /**
     * isLegacyType and isSecureServer use SessionStateUtils tests on macServerType rather than
     * comparing type numbers here.
     */
    public boolean isLegacyType() {
        return SessionStateUtils.isStoppedState(macServerType);
    }

    /**
     * True for type 5 even while capabilities is null, or for any type whose capabilities support
     * 12.
     */
    public boolean isSpecialServer() {
        return (5 == macServerType) || hasCapability(12);
    }

    public boolean isSecureServer() {
        return SessionStateUtils.isActiveState(macServerType);
    }

    public ServerBean setSessionId(Integer id) {
        this.sessionId = id;
        return this;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public int getMacServerType() {
        return macServerType;
    }

    /**
     * Server type 5, the type the file browser and the security check treat as a Mac.
     */
    public boolean isMacServer() {
        return 5 == macServerType;
    }

    /**
     * Whether the server's side forbids redirecting this device's mic to it. Nothing reports
     * it yet, so it stays false (not blocked) until set.
     */
    public boolean isMicBlocked() {
        return micBlocked;
    }

    public ServerBean setMicBlocked(boolean micBlocked) {
        this.micBlocked = micBlocked;
        return this;
    }

    /**
     * Whether the server takes voice from this device. Nothing reports it yet, so it stays true
     * (no restriction; the session's capability still decides) until set.
     */
    public boolean isAudioSupported() {
        return audioSupported;
    }

    public ServerBean setAudioSupported(boolean audioSupported) {
        this.audioSupported = audioSupported;
        return this;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public int getMacForceAuth() {
        return macForceAuth;
    }

    public byte[] getMacHWAddr() {
        return macHWAddr;
    }

    public String getMacHWAddrHex() {
        return NetworkUtils.formatMacAddress(macHWAddr);
    }

    public String getMacIP() {
        return macIP;
    }

    public String getRelayWssUri() {
        return relayWssUri;
    }

    public String getQuicAddr() {
        return quicAddr;
    }

    public int getQuicPort() {
        return quicPort;
    }

    public ProxyInfo getRelayProxy() {
        return relayProxy;
    }

    public int getMacPort() {
        return macPort;
    }

    public int getMacNetDevType() {
        return macNetDevType;
    }

    public String getMacName() {
        return macName;
    }

    public String getMacOsAcct() {
        return macOsAcct;
    }

    public String getMacRelayKey() {
        return macRelayKey;
    }

    public int getMacWorkType() {
        return macWorkType;
    }

    public boolean isMacOnline() {
        return macOnline;
    }

    public String getMacUid() {
        return macUid;
    }

    public String getHostName() {
        return hostName;
    }

    public ServerBean setHostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public String getMacOsDomain() {
        return macOsDomain;
    }

    public ServerBean setMacOsDomain(String macOsDomain) {
        this.macOsDomain = macOsDomain;
        return this;
    }

    /**
     * Unlike most setters here, this returns void, so it cannot be chained.
     */
    public void setMacOsNewPwd(String macOsNewPwd) {
        this.macOsNewPwd = macOsNewPwd;
    }

    public String getMacOsNewPwd() {
        return macOsNewPwd;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Drops only the resolved endpoint: the IP and address become null, the port goes back to
     * DEFAULT_PORT, the kind, relay URI, proxy and QUIC address are cleared, and the QUIC port
     * becomes 0. Identity, credentials, category, capabilities and flags are kept.
     */
    public void reset() {
        // Goes through setMacIP's empty-input branch, which stores null without validation.
        this.setMacIP(null);
        this.setMacAddr(null);
        this.setMacPort(DEFAULT_PORT);
        this.setConnectionKind(null);
        this.setRelayWssUri(null);
        this.setRelayProxy(null);
        this.setQuicPort(0);
        this.setQuicAddr(null);
    }

    /**
     * Only a named category can have a foreign label; then any stored label that differs from
     * name, a null label included, counts as foreign. name must not be null in that case, because
     * equals is called on it.
     */
    public boolean hasForeignLabel(String name) {
        if (this.isNamedCategory()) {
            return !name.equals(getLabel());
        } else {
            return false;
        }
    }

    //
    // setter
    //
    public ServerBean setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public ServerBean setMacName(String macName) {
        this.macName = macName;
        return this;
    }

    public ServerBean setMacOsAcct(String macOsAcct) {
        this.macOsAcct = macOsAcct;
        return this;
    }

    public ServerBean setMacOsPwd(String macOsPwd) {
        this.macOsPwd = macOsPwd;
        return this;
    }

    public ServerBean setMacUid(String macUid) {
        this.macUid = macUid;
        return this;
    }

    public ServerBean setMacAddr(String macAddr) {
        this.macAddr = macAddr;
        return this;
    }

    /**
     * If parsing throws, the failure is logged and the previous hardware address stays in place.
     */
    public ServerBean setMacHWAddrHex(String macHWAddr) {
        try {
            this.macHWAddr = NetworkUtils.parseMacAddress(macHWAddr);
        } catch (Exception e) {
            LOG.warn("setMacHWAddr exception:\n", e);
        }
        return this;
    }

    public ServerBean setMacHWAddr(byte[] macHWAddr) {
        this.macHWAddr = macHWAddr;
        return this;
    }

    /**
     * Empty input clears the IP. Text that IpAddressValidator accepts is stored, and anything else
     * is only logged with the old value kept, so a malformed address never replaces a stored one.
     */
    public ServerBean setMacIP(String macIP) throws IllegalArgumentException {
        if (StringUtils.isEmpty(macIP)) {
            this.macIP = null;
        } else if(IpAddressValidator.isValid(macIP)) {
            this.macIP = macIP;
        }else {
            LOG.warn("macIP :{} format is error", macIP);
        }
        return this;
    }

    public ServerBean setMacRelayKey(String macRelayKey) {
        this.macRelayKey = macRelayKey;
        return this;
    }

    public ServerBean setMacPort(int macPort) {
        this.macPort = macPort;
        return this;
    }

    public ServerBean setQuicPort(int port) {
        this.quicPort = port;
        return this;
    }

    public ServerBean setRelayWssUri(String wss) {
        this.relayWssUri = wss;
        return this;
    }

    public ServerBean setQuicAddr(String addr) {
        this.quicAddr = addr;
        return this;
    }

    public ServerBean setRelayProxy(ProxyInfo proxy) {
        this.relayProxy = proxy;
        return this;
    }

    public ServerBean setMacAuthKey(byte[] macAuthKey) {
        this.macAuthKey = macAuthKey;
        return this;
    }

    public ServerBean setMacPersonalCode(byte[] b) {
        this.macPersonalCode = b;
        return this;
    }

    public ServerBean setMacWorkType(int w) {
        this.macWorkType = w;
        return this;
    }

    public ServerBean setMacProbeKey(byte[] probeKey) {
        this.macProbeKey = probeKey;
        return this;
    }

    public ServerBean setMacForceAuth(int forceAuth) {
        this.macForceAuth = forceAuth;
        return this;
    }

    public ServerBean setMacNetDevType(int netDevType) {
        this.macNetDevType = netDevType;
        return this;
    }

    public ServerBean setMacOnline(boolean online) {
        this.macOnline = online;
        return this;
    }

    public ServerBean setMacServerType(int serverType) {
        this.macServerType = serverType;
        return this;
    }

    //
    // helper api
    //
    public boolean isSameIp(ServerBean other) {
        if (other != null) {
            return ObjectUtils.equals(other.getMacIP(), getMacIP());
        } else {
            return false;
        }
    }

    public boolean isSameMacAddr(ServerBean other) {
        if (other != null) {
            return ObjectUtils.equals(other.getMacAddr(), getMacAddr());
        } else {
            return false;
        }
    }

    public boolean isSamePort(ServerBean other) {
        if (other == null) {
            return false;
        } else {
            return ObjectUtils.equals(other.getMacPort(), getMacPort());
        }
    }

    public boolean isSameUid(ServerBean other) {
        if (other == null) {
            return false;
        } else {
            // The uid is compared with ObjectUtils.equalsText, unlike the IP, address and port,
            // which use ObjectUtils.equals.
            return ObjectUtils.equalsText(other.getMacUid(), getMacUid());
        }
    }

    /**
     * A null flags field means that no flag is set; otherwise the test is left to
     * BitFlags2.isEnabled with i as given.
     */
    public boolean hasFlag(int i) {
        if (flags == null) {
            return false;
        }
        return new BitFlags2(flags).isEnabled(i);
    }

    /**
     * While capabilities is null, every key answers false; otherwise FulongCapability.supports
     * decides.
     */
    public boolean hasCapability(int k) {
        if (capabilities == null) {
            return false;
        } else {
            return capabilities.supports(k);
        }
    }

    /**
     * Returns the same field as getOsPassword.
     */
    public String getMacOsPwd() {
        return macOsPwd;
    }
}
