/*
 * Validates the credentials a connection will use, as one tracked step. update() may first copy
 * account data into the server bean, depending on bit 1 of its hex-parsed shared key. It then
 * splits a ".\\"-prefixed account into user and domain, and packs user, domain, token and password
 * into CheckParams. CheckerBuilder collects flags from the server bean, the session config and bit
 * 0 of the shared key, and build() picks one of four Checker implementations by session type. The
 * chosen checker returns ERROR_NONE or an error, which is reported before stop().
 */
package com.galsario.remote.session.builder.task;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.galsario.remote.AccountItem;
import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.session.BitSetReader;
import com.galsario.remote.session.builder.SessionBuilder.ConnectError;
import com.galsario.remote.utils.BitMask;
import com.galsario.remote.utils.BitSetUtils;
import com.galsario.remote.utils.StringUtils;

import java.util.BitSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityCheckState extends ConnectionStateTracker {
    private static final Logger logger = LoggerFactory.getLogger("ST-SessionBuilder");

    public SecurityCheckState(ConnectionStateListener listener) {
        super(listener);
    }

    @Override
    public void begin() {
        logger.trace("+, isIdle:{}", isIdle());

        // Nothing to do

        logger.trace("-");
    }

    @Override
    public void update(ConnectTarget target) {
        logger.trace("");
        start(target);

        ServerBean serverBean = target.getServer();
        SessionConfig sessionConfig = target.getServerInfo();
        AccountItem accountInfo = target.getListener();
        boolean allow = true;

        String macOsUser;
        String macOsDomain;

        // Bit 1 of the shared key, parsed as a hex bit set, decides whether account data is copied
        // into the server bean; a missing bit reads as false.
        BitSet connectBitSet = BitSetUtils.parseHexBitSet(serverBean.getSharedKey());

        if (BitSetReader.readBitOrDefault(connectBitSet, 1, false)) {
            // A verified account sets both the account and the password fields; an unverified one
            // with rememberMe sets only the account; otherwise the bean keeps its own values.
            if (accountInfo.isVerified()) {
                serverBean.setMacOsAcct(accountInfo.host).setMacOsPwd(accountInfo.loginName);
            } else if (accountInfo.rememberMe) {
                serverBean.setMacOsAcct(accountInfo.host);
            }
        }

        // For direct mode or server type 5, an account such as ".\\alice" becomes user "alice"
        // with domain ".\\"; any other account passes through whole and takes its domain from the
        // bean.
        if (!StringUtils.isEmpty(serverBean.getMacOsAcct()) && serverBean.getMacOsAcct().startsWith(".\\") && (serverBean.isDirectMode() || serverBean.getMacServerType() == 5)) {
            macOsUser = serverBean.getMacOsAcct().substring(2);
        } else {
            macOsUser = serverBean.getMacOsAcct();
        }

        // This repeats the condition above, so user and domain always come from the same case.
        if (!StringUtils.isEmpty(serverBean.getMacOsAcct()) && serverBean.getMacOsAcct().startsWith(".\\") && (serverBean.isDirectMode() || serverBean.getMacServerType() == 5)) {
            macOsDomain = ".\\";
        } else {
            macOsDomain = serverBean.getMacOsDomain();
        }

        // The OS password becomes the token and the payload bytes become the password; AuthChecker
        // tests the token for emptiness and the password only for null.
        Checker.CheckParams params = new Checker.CheckParams.CheckParamsBuilder()
                .setUser(macOsUser)
                .setDomain(macOsDomain)
                .setToken(serverBean.getOsPassword())
                .setPassword(serverBean.getPayload())
                .build();
        // Any IllegalArgumentException in this block, including build() rejecting an unsupported
        // session type, is reported as a builder exception and blocks the connection.
        try {
            BitSet serverBitSet = BitSetUtils.parseHexBitSet(serverBean.getSharedKey());
            // The session type that selects the checker is read from sessionConfig.bitrate, and
            // requireAdmin comes from bit 0 of the shared key, which is parsed again here.
            ConnectError error = new CheckerBuilder(sessionConfig.bitrate)
                    .setForceAuthType(serverBean.getMacForceAuth())
                    .setAllowNoOsc(serverBean.isSecureServer())
                    .setSosAsAdmin(sessionConfig.audio && sessionConfig.mouseEnabled)
                    .setWindowsSrs(5 == serverBean.getMacServerType())
                    .setRdp(14 == serverBean.getMacServerType())
                    .setSrsAsAdmin(11 == serverBean.getMacServerType())
                    .setRequireAdmin(BitSetReader.readBitOrDefault(serverBitSet, 0, false))
                    .setEmptyPwdAllowed(serverBean.isRelayCategory())
                    .setAdminMode(sessionConfig.sessionId)
                    .build()
                    .check(params);

            // Null and ERROR_NONE both count as success; any other error is reported and blocks
            // the connection.
            if (error != null && error != ConnectError.ERROR_NONE) {
                target.reportError(error, null);
                allow = false;
            }
        } catch (IllegalArgumentException e) {
            logger.warn("ConnStateSecurityCheck CheckerBuilder validate exception:\n", e);
            target.reportError(ConnectError.ERROR_CONNECT_BUILDER_EXCEPTION, null);
            allow = false;
        }

        // Every path reaches this after start(), with allow false whenever an error was reported.
        stop(target, allow);
    }

    @Override
    public String getName() {
        return "ConnStateSecurityCheck";
    }

    @VisibleForTesting
    public interface Checker {

        /**
         * An immutable set of credentials, built only through CheckParamsBuilder; the checkers
         * nested in the same outer class read its private fields directly.
         */
        class CheckParams {
            private final String user;
            private final String token;
            private final String domain;
            private final byte[] password;

            private CheckParams(CheckParamsBuilder builder) {
                this.user = builder.user;
                this.token = builder.token;
                this.domain = builder.domain;
                this.password = builder.password;
            }

            public static class CheckParamsBuilder {
                private String user;
                private String token;
                private String domain;
                private byte[] password;

                /**
                 * Fields that were never set stay null.
                 */
                public CheckParams build() {
                    return new CheckParams(this);
                }

                public CheckParamsBuilder setUser(String user) {
                    this.user = user;
                    return this;
                }

                public CheckParamsBuilder setDomain(String domain) {
                    this.domain = domain;
                    return this;
                }

                public CheckParamsBuilder setToken(String token) {
                    this.token = token;
                    return this;
                }

                public CheckParamsBuilder setPassword(byte[] password) {
                    this.password = password;
                    return this;
                }
            }
        }

        /**
         * Returns ERROR_NONE when the credentials pass, otherwise the error to report.
         */
        @NonNull
        ConnectError check(@NonNull CheckParams params);
    }

    /**
     * Copies the builder's flags once; forceAuth wraps the raw force-auth integer as a BitMask
     * whose flag queries drive AuthChecker.
     */
    private static abstract class BaseChecker implements Checker {
        protected final boolean allowNoOsc;
        protected final BitMask forceAuth;
        protected final boolean windowsSrs;
        protected final boolean sosAsAdmin;
        protected final boolean rdp;
        protected final boolean srsAsAdmin;
        protected final boolean requireAdmin;
        protected final boolean emptyPwdAllowed;
        /**
         * Taken from the session id and nullable; AuthChecker treats null as its own failure case.
         */
        protected Integer adminMode;

        private BaseChecker(CheckerBuilder builder) {
            this.allowNoOsc = builder.allowNoOsc;
            this.windowsSrs = builder.windowsSrs;
            this.sosAsAdmin = builder.sosAsAdmin;
            this.forceAuth = BitMask.of(builder.forceAuthType);
            this.rdp = builder.rdp;
            this.srsAsAdmin = builder.srsAsAdmin;
            this.requireAdmin = builder.requireAdmin;
            this.adminMode = builder.adminMode;
            this.emptyPwdAllowed = builder.emptyPwdAllowed;
        }
    }

    /**
     * Built for session type 2, so every set of credentials passes.
     */
    private static class NoAuthChecker extends BaseChecker {
        private NoAuthChecker(CheckerBuilder builder) {
            super(builder);
        }

        @NonNull
        @Override
        public ConnectError check(@NonNull CheckParams params) {
            return ConnectError.ERROR_NONE;
        }
    }

    /**
     * Built for session type 4; it fails with ERROR_AUTH_NEED_OSC only when allowNoOsc is false
     * and both user and domain are empty.
     */
    private static class OscRequiredSrsChecker extends BaseChecker {
        private OscRequiredSrsChecker(CheckerBuilder builder) {
            super(builder);
        }

        @NonNull
        @Override
        public ConnectError check(@NonNull CheckParams params) {
            if (!allowNoOsc && StringUtils.isEmpty(params.user) && StringUtils.isEmpty(params.domain)) {
                return ConnectError.ERROR_AUTH_NEED_OSC;
            }
            return ConnectError.ERROR_NONE;
        }
    }

    /**
     * Built for session type 3, with the same rule as the type-4 checker.
     */
    private static class OscRequiredChecker extends BaseChecker {
        private OscRequiredChecker(CheckerBuilder builder) {
            super(builder);
        }

        @NonNull
        @Override
        public ConnectError check(@NonNull CheckParams params) {
            if (!allowNoOsc && StringUtils.isEmpty(params.user) && StringUtils.isEmpty(params.domain)) {
                return ConnectError.ERROR_AUTH_NEED_OSC;
            }
            return ConnectError.ERROR_NONE;
        }
    }

    /**
     * Built for session type 0; it combines the server flags with the forced auth mask.
     */
    private static class AuthChecker extends BaseChecker {
        private AuthChecker(CheckerBuilder builder) {
            super(builder);
        }

        @NonNull
        @Override
        public ConnectError check(@NonNull CheckParams params) {
            logger.debug("isRdpPassive:{} forceAuth.hasFlag32() {}, sosAsAdmin {}, windowsSrs {}, srsAsAdmin{}",
                    forceAuth.hasFlag128(), forceAuth.hasFlag32(), sosAsAdmin, windowsSrs, requireAdmin);

            boolean userEmpty = StringUtils.isEmpty(params.user);
            boolean domainEmpty = StringUtils.isEmpty(params.domain);
            boolean tokenEmpty = StringUtils.isEmpty(params.token);

            // Relay-category Windows SRS servers without bit 0 need an admin mode: null fails, and
            // mode 1 also needs a user or domain; other modes fall through to the checks below.
            if (emptyPwdAllowed && !requireAdmin && windowsSrs) {
                if (adminMode == null) {
                    return ConnectError.ERROR_AUTH_NO_AS_ADMIN;
                }
                if (adminMode == 1 && (userEmpty && domainEmpty)) {
                    return ConnectError.ERROR_AUTH_NEED_OSC;
                }
            }

            // Example: sosAsAdmin true, windowsSrs true and requireAdmin false skip to the final
            // else, so empty user and domain give ERROR_AUTH_NEED_OSC whatever forceAuth holds.
            if (!sosAsAdmin || requireAdmin || !windowsSrs) {
                // Outside the SOS-as-admin Windows SRS case, the forced auth type decides
                if (forceAuth.hasFlag32()) {
                    // With flag 32 set, RDP needs a token, SRS-as-admin needs a token plus a user
                    // or domain, and other servers need a user or domain. In the first two cases,
                    // flag 128 turns the failure into ERROR_AUTH_PASSIVE_RDP.
                    if (rdp) {
                        if (tokenEmpty) {
                            if (forceAuth.hasFlag128()) {
                                return ConnectError.ERROR_AUTH_PASSIVE_RDP;
                            } else {
                                return ConnectError.ERROR_AUTH_NEED_OSC;
                            }
                        }
                    } else if (srsAsAdmin) {
                        if ((userEmpty && domainEmpty) || tokenEmpty) {
                            if (forceAuth.hasFlag128()) {
                                return ConnectError.ERROR_AUTH_PASSIVE_RDP;
                            } else {
                                return ConnectError.ERROR_AUTH_NEED_OSC;
                            }
                        }
                    } else if (userEmpty && domainEmpty) {
                        return ConnectError.ERROR_AUTH_NEED_OSC;
                    }
                } else if (forceAuth.hasFlag16() && params.password == null) {
                    return ConnectError.ERROR_AUTH_EMPTY_PWD;
                }
            } else if (userEmpty && domainEmpty) {
                return ConnectError.ERROR_AUTH_NEED_OSC;
            }
            return ConnectError.ERROR_NONE;
        }
    }

    @VisibleForTesting
    public static class CheckerBuilder {
        /**
         * Fixed at construction and read only by build().
         */
        private final int sessionType;
        private int forceAuthType;
        private boolean allowNoOsc;
        private boolean sosAsAdmin;
        private boolean srsAsAdmin;
        private boolean windowsSrs;
        private boolean requireAdmin;
        private boolean rdp;
        private boolean emptyPwdAllowed;
        private Integer adminMode;

        public CheckerBuilder(int sessionType) {
            this.sessionType = sessionType;
        }

        public CheckerBuilder setSrsAsAdmin(boolean srs) {
            this.srsAsAdmin = srs;
            return this;
        }

        public CheckerBuilder setWindowsSrs(boolean v) {
            this.windowsSrs = v;
            return this;
        }

        public CheckerBuilder setRequireAdmin(boolean admin) {
            this.requireAdmin = admin;
            return this;
        }

        public CheckerBuilder setEmptyPwdAllowed(boolean allow) {
            this.emptyPwdAllowed = allow;
            return this;
        }

        public CheckerBuilder setForceAuthType(int forceAuthType) {
            this.forceAuthType = forceAuthType;
            return this;
        }

        public CheckerBuilder setAllowNoOsc(boolean allowNoOsc) {
            this.allowNoOsc = allowNoOsc;
            return this;
        }

        public CheckerBuilder setSosAsAdmin(boolean sosAsAdmin) {
            this.sosAsAdmin = sosAsAdmin;
            return this;
        }

        public CheckerBuilder setRdp(boolean rdp) {
            this.rdp = rdp;
            return this;
        }

        /**
         * The session id becomes adminMode; null is kept as it is, not replaced with a default.
         */
        public CheckerBuilder setAdminMode(Integer sessionId) {
            this.adminMode = sessionId;
            return this;
        }

        // Picks the checker for the session type
        public Checker build() throws IllegalArgumentException {
            // Type 1, or any value outside 0 to 4, throws here, and update() turns that into
            // ERROR_CONNECT_BUILDER_EXCEPTION.
            switch (this.sessionType) {
                case 0:
                    return new AuthChecker(this);
                case 3:
                    return new OscRequiredChecker(this);
                case 2:
                    return new NoAuthChecker(this);
                case 4:
                    return new OscRequiredSrsChecker(this);
                default:
                    throw new IllegalArgumentException("Unsupport session type:" + this.sessionType);
            }
        }
    }
}
