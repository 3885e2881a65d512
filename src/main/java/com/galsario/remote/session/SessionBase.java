/*
 * Builds a SessionConfig for a remote-control session from preferences, feature permissions,
 * policy and device state. A Builder collects the inputs, and build() picks one of four private
 * subclasses by session type; each subclass's createSessionBean assembles its own config from the
 * shared fields. The constructor rejects a null feature manager, app preferences or user
 * preferences, so a missing setter surfaces as IllegalArgumentException from build(). All
 * subclasses share isSessionAllowed for the active-session flag and getTransportStrategy for the
 * transport strategy, and both are recomputed on every createSessionBean call.
 */
package com.galsario.remote.session;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.SessionConfig;
import com.galsario.remote.bean.feature.FeatureManager;
import com.galsario.remote.preference.AppPreferences2;
import com.galsario.remote.preference.UserPreferences;
import com.galsario.remote.service.policy.PolicySet;
import com.galsario.remote.utils.DeviceUtils;

import app.capability.CapabilityResolver;
import app.capability.ProfileCapability;
import app.capability.VideoCodecCapability;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SessionBase implements SessionBeanProvider {
    private final Logger log = LoggerFactory.getLogger("ST-SessionBuilder");
    protected final AppPreferences2 prefs;
    protected final UserPreferences userPrefs;
    protected final PolicySet policy;
    protected final boolean offline;
    protected final boolean sos;
    protected final FeatureManager feature;
    protected final String displayName;
    /**
     * Passed through unchanged to the config's strategy; this is distinct from the transport
     * strategy, which getTransportStrategy derives from feature and policy.
     */
    protected final int strategy;

    /**
     * True only when all three hold: SDK level N or newer, multi-window support reported by
     * DeviceUtils, and the multi-session preference. The && chain stops early, so on an older SDK
     * neither DeviceUtils nor the preference is consulted.
     */
    protected boolean isSessionAllowed(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && DeviceUtils.isMultiWindowSupported(context)
                && prefs.getMultiSession();
    }

    // 2: feature quic is disabled; otherwise 1 or 0 from the policy value, 1 if the policy is unset
    protected int getTransportStrategy() {
        boolean isFeatureQuicEnabled = false;

        // Any exception from the feature lookup or isActive is swallowed and leaves the flag
        // false, so the method returns 2.
        try {
            isFeatureQuicEnabled = this.feature.getFeature("quic").isActive();
        } catch (Exception e) {
        }

        if (isFeatureQuicEnabled) {
            Boolean isPolicyEnabled = null;
            // A null policy or null featureControl yields null, as does any exception while
            // reading it; both cases end as 1 below.
            try {
                isPolicyEnabled =
                        this.policy == null || this.policy.featureControl == null
                                ? null
                                : this.policy.featureControl.quic;
            } catch (Exception e) {
            }

            // The null test runs before the Boolean is unboxed, so an unset policy never throws
            // here. Example: quic active and policy quic false gives 0.
            return isPolicyEnabled != null ? (isPolicyEnabled ? 1 : 0) : 1;
        }
        return 2;
    }

    /**
     * Private, so instances come only from the nested subclasses that build() creates. Fields are
     * assigned before validation. The policy and displayName fields are not checked and may be
     * null, and getTransportStrategy tolerates a null policy.
     */
    private SessionBase(Builder builder) {
        this.feature = builder.feature;
        this.prefs = builder.prefs;
        this.userPrefs = builder.userPrefs;
        this.policy = builder.policy;
        this.offline = builder.offline;
        this.sos = builder.sos;
        this.displayName = builder.displayName;
        this.strategy = builder.strategy;
        // The order of these checks decides which message is reported when several inputs are
        // missing: the feature manager is checked first.
        if (feature == null) {
            throw new IllegalArgumentException("UserFeature should not be null");
        }
        if (prefs == null) {
            throw new IllegalArgumentException("AppPrefs should not be null");
        }
        if (userPrefs == null) {
            throw new IllegalArgumentException("UserPrefs should not be null");
        }
    }

    /**
     * Mutable and reusable: each build() call creates a new session holding the builder's current
     * references, so later setter calls do not affect sessions already built.
     */
    public static class Builder {
        private final int sessionType;
        private FeatureManager feature;
        private AppPreferences2 prefs;
        private UserPreferences userPrefs;
        private PolicySet policy;
        private boolean offline;
        private boolean sos;
        private String displayName;
        /**
         * Defaults when setters are not called: strategy 0, offline and sos false, and null
         * references.
         */
        private int strategy = 0;

        public Builder(int sessionType) {
            this.sessionType = sessionType;
        }

        /**
         * Types 0 and 6 both yield FullSession, 4 yields SimpleSession, 2 yields BasicSession and
         * 3 yields BusinessSession; any other value, such as 1 or 5, throws. FullSession always
         * writes session type 0 into its config, so type 6 is not carried through.
         */
        public SessionBeanProvider build() {
            switch (sessionType) {
                case 0:
                    return new FullSession(this);
                case 4:
                    return new SimpleSession(this);
                case 2:
                    return new BasicSession(this);
                case 3:
                    return new BusinessSession(this);
                case 6:
                    return new FullSession(this); // built the same way as type 0
                default:
                    throw new IllegalArgumentException("Unsupport sessionType:" + sessionType);
            }
        }

        /**
         * Each setter stores its value and returns this so calls chain; setter order does not
         * matter because nothing is validated until build().
         */
        public Builder setSos(boolean sos) {
            this.sos = sos;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setFeature(FeatureManager feature) {
            this.feature = feature;
            return this;
        }

        public Builder setOffline(boolean offline) {
            this.offline = offline;
            return this;
        }

        public Builder setPolicy(PolicySet policy) {
            this.policy = policy;
            return this;
        }

        public Builder setPrefs(AppPreferences2 prefs) {
            this.prefs = prefs;
            return this;
        }

        public Builder setStrategy(int strategy) {
            this.strategy = strategy;
            return this;
        }

        public Builder setUserPrefs(UserPreferences userPrefs) {
            this.userPrefs = userPrefs;
            return this;
        }
    }

    /**
     * Produces the most detailed config, combining capability checks, user preferences and team
     * permissions into display, codec and business flags.
     */
    private static class FullSession extends SessionBase {
        private FullSession(Builder builder) {
            super(builder);
        }

        @NonNull
        @Override
        public SessionConfig createSessionBean(@NonNull Context context) {
            // Capabilities are resolved per sos; if either is null, the matching support flag
            // below is false instead of throwing.
            CapabilityResolver capabilityResolver = new CapabilityResolver(feature);
            ProfileCapability profileCapability = capabilityResolver.profileCapability(sos);
            VideoCodecCapability videoCodecCapability =
                    capabilityResolver.videoCodecCapability(sos);
            boolean supportGfx = profileCapability != null && profileCapability.isEnabled(0);
            boolean supportH265 =
                    videoCodecCapability != null
                            && videoCodecCapability.isEnabled(2);

            // Business
            boolean checkBusinessTeam =
                    feature.checkTeamPermission("business_team", 26, false);
            boolean userPrefStdEnable = userPrefs.isStandardMode(sos);
            boolean userPrefH265Enable = userPrefs.isH265Enabled();
            boolean userPrefBusiness = userPrefs.isGcpEnabled(); // User Pref Business
            int userPrefQualityMode = ProfileCapability.toModeCode(userPrefs.getQualityValue());

            // Standard mode is 0 when the user preference is off; otherwise it is 3 if H.265 is
            // both supported and enabled by the user, else 1. Example: standard on, H.265
            // supported but disabled by the user gives 1.
            int standardMode = 0;
            if (userPrefStdEnable) {
                //standard mode
                if (supportH265 && userPrefH265Enable) {
                    standardMode = 3;
                } else {
                    standardMode = 1;
                }
            }

            // Without GFX support, the user's quality choice is discarded and mode 0 is sent.
            if (!supportGfx) {
                userPrefQualityMode = 0;
            }

            // The business flag needs both team permission 26 and the user's business preference;
            // either one being false clears it.
            checkBusinessTeam = checkBusinessTeam && userPrefBusiness;

            // these permissions are queried but their results are not applied to the session
            if (sos) {
                feature.hasSupportTeamPermission(35);
            } else {
                feature.checkTeamPermission("business_team", 34, false);
            }
            if (sos) {
                feature.hasSupportTeamPermission(41);
            } else {
                feature.checkTeamPermission("business_team", 40, false);
            }

            // Sos sessions check support-team permission 13; other sessions check business_team
            // permission 9, defaulting to false.
            boolean multiMonitor =
                    sos
                            ? feature.hasSupportTeamPermission(13)
                            : feature.checkTeamPermission(
                                    "business_team",
                                    9,
                                    false);

            // Session Active
            boolean activeSession = isSessionAllowed(context);

            // Multi-monitor also requires the active-session conditions; for example, a granted
            // permission on an SDK below N still gives false.
            multiMonitor = activeSession && multiMonitor;

            // Online is always the inverse of offline. Capability session, zoom and view-only are
            // fixed off and input is fixed on, regardless of permissions; the transport strategy
            // is computed afresh here.
            final SessionConfig bean =
                    new SessionConfig.Builder()
                            .setSessionType(0)
                            .setRemoteControl(true)
                            .setOffline(offline)
                            .setOnline(!offline)
                            .setStrategy(strategy)
                            .setCompatibleMode(prefs.getCompatibleMode())
                            .setDisplayName(displayName)
                            .setSos(sos)
                            .setActiveSession(activeSession)
                            .setMultiMonitor(multiMonitor)
                            .setGfxSupported(supportGfx)
                            .setStandardMode(standardMode)
                            .setQualityMode(userPrefQualityMode)
                            .setBusinessTeam(checkBusinessTeam)
                            .setCapabilitySession(false)
                            .setZoomEnabled(false)
                            .setInputEnabled(true)
                            .setViewOnly(false)
                            .setClientVersion(0x03050200)
                            .setExtendedMode(true)
                            .setTransportStrategy(getTransportStrategy())
                            .build();
            return bean;
        }
    }

    /**
     * Minimal config with session type 4: no capability or permission queries, only the
     * active-session flag and a transport strategy derived from state.
     */
    private static class SimpleSession extends SessionBase {
        private SimpleSession(Builder builder) {
            super(builder);
        }

        @NonNull
        @Override
        public SessionConfig createSessionBean(@NonNull Context context) {
            boolean activeSession = isSessionAllowed(context);

            final SessionConfig bean =
                    new SessionConfig.Builder()
                            .setSessionType(4)
                            .setRemoteControl(true)
                            .setOffline(offline)
                            .setOnline(!offline)
                            .setStrategy(strategy)
                            .setDisplayName(displayName)
                            .setActiveSession(activeSession)
                            .setTransportStrategy(getTransportStrategy())
                            .build();
            return bean;
        }
    }

    /**
     * Same shape as SimpleSession, differing only in writing session type 2.
     */
    private static class BasicSession extends SessionBase {
        private BasicSession(Builder builder) {
            super(builder);
        }

        @NonNull
        @Override
        public SessionConfig createSessionBean(@NonNull Context context) {
            boolean activeSession = isSessionAllowed(context);

            final SessionConfig bean =
                    new SessionConfig.Builder()
                            .setSessionType(2)
                            .setRemoteControl(true)
                            .setOffline(offline)
                            .setOnline(!offline)
                            .setStrategy(strategy)
                            .setDisplayName(displayName)
                            .setActiveSession(activeSession)
                            .setTransportStrategy(getTransportStrategy())
                            .build();
            return bean;
        }
    }

    /**
     * Adds the business-team flag to the minimal config, using the same
     * permission-26-and-preference rule as FullSession, and writes session type 3.
     */
    private static class BusinessSession extends SessionBase {
        private BusinessSession(Builder builder) {
            super(builder);
        }

        @NonNull
        @Override
        public SessionConfig createSessionBean(@NonNull Context context) {
            // Business
            boolean checkBusinessTeam =
                    feature.checkTeamPermission("business_team", 26, false);
            boolean userPrefBusiness = userPrefs.isGcpEnabled(); // User Pref Business
            checkBusinessTeam = checkBusinessTeam && userPrefBusiness;

            // Session Active
            boolean activeSession = isSessionAllowed(context);

            final SessionConfig bean =
                    new SessionConfig.Builder()
                            .setSessionType(3)
                            .setRemoteControl(true)
                            .setOffline(offline)
                            .setOnline(!offline)
                            .setStrategy(strategy)
                            .setDisplayName(displayName)
                            .setActiveSession(activeSession)
                            .setBusinessTeam(checkBusinessTeam)
                            .setTransportStrategy(getTransportStrategy())
                            .build();
            return bean;
        }
    }
}
