/*
 * Derives the byte keys used when connecting to a server: probe keys that name the target and auth
 * keys that prove access. Each family has a builder whose type selects one concrete key class, and
 * each key computes its bytes in get(), mostly as a SHA-1 digest of its inputs. The concrete
 * constructors reject empty required inputs, so build() throws IllegalArgumentException instead of
 * returning an unusable key. When hashing or hex decoding fails, probe keys return the
 * SHA1_LENGTH-byte array they allocated up front, while auth keys return null.
 */
package com.galsario.remote.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsario.remote.bean.ServerBean;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectKeys {
    private static final Logger log = LoggerFactory.getLogger("ST-Main");

    /**
     * Size in bytes of a SHA-1 digest; probe keys allocate their fallback result at this size.
     */
    public static final int SHA1_LENGTH = 20;

    public interface ProbeKeys {
        /**
         * Selects which ProbeKey class build() creates; fromServerBean never picks
         * PROBE_TYPE_SC_SRS, so that type is reached only through setType.
         */
        enum ProbeType {
            PROBE_TYPE_SPID,
            PROBE_TYPE_SC_SRS,
            PROBE_TYPE_RELAY_KEY,
            PROBE_TYPE_SESSION_CODE
        }

        /**
         * Implementations recompute their bytes on every call; nothing is cached between calls.
         */
        interface ProbeKey {
            byte[] get();
        }

        /**
         * Builder for ProbeKey
         */
        class ProbeKeyBuilder {
            private String spid;
            private String sessionCode;

            private String scUuid;
            private String srsUuid;
            private String relayKey;
            private ProbeType type;

            /**
             * Checks the bean's category in a fixed order and the first match wins: digit-nine
             * keys give a relay key from getKind, numeric, arrow/scroll or symbol keys give a
             * session code from getDisplayName, text-input keys give a spid from getLabel, and any
             * other category uses CurrentSpid. Only the type and that one field are set, so
             * build() still throws if the chosen value is empty.
             */
            public static ProbeKeyBuilder fromServerBean(@NonNull ServerBean serverBean, String CurrentSpid) {
                ProbeKeyBuilder builder = new ProbeKeyBuilder();

                final int category = serverBean.getCategory();
                if (KeyCodeUtils.isDigitNineKey(category)) {
                    builder.setType(ProbeType.PROBE_TYPE_RELAY_KEY)
                            .setRelayKey(serverBean.getKind());
                } else if (KeyCodeUtils.isNumericKey(category) || KeyCodeUtils.isArrowOrScrollKey(category) || KeyCodeUtils.isSymbolKey(category)) {
                    builder.setType(ProbeType.PROBE_TYPE_SESSION_CODE)
                            .setSessionCode(serverBean.getDisplayName());
                } else if (KeyCodeUtils.isTextInputKey(category)) {
                    builder.setType(ProbeType.PROBE_TYPE_SPID)
                            .setSpid(serverBean.getLabel());
                } else {
                    builder.setType(ProbeType.PROBE_TYPE_SPID)
                            .setSpid(CurrentSpid);
                }

                return builder;
            }

            /**
             * The relay key is created with a null spid, so on this path only a non-empty relayKey
             * satisfies its constructor.
             */
            public ProbeKey build() {
                if (null == type) {
                    throw new IllegalArgumentException("probeKeyFactory: Probe builder type should not be null");
                }
                switch (type) {
                    case PROBE_TYPE_RELAY_KEY:
                        return new ProbeKeyRelay(null, relayKey);
                    case PROBE_TYPE_SESSION_CODE:
                        return new ProbeKeySessionCode(sessionCode);
                    case PROBE_TYPE_SC_SRS:
                        return new ProbeKeyGroup(scUuid, srsUuid);
                    case PROBE_TYPE_SPID:
                        return new ProbeKeySpid(spid);
                    default:
                        throw new IllegalArgumentException("probeKeyFactory: Probe builder unknown type");
                }
            }

            public ProbeKeyBuilder setScUuid(String scUuid) {
                this.scUuid = scUuid;
                return this;
            }

            public ProbeKeyBuilder setSessionCode(String sessionCode) {
                this.sessionCode = sessionCode;
                return this;
            }

            public ProbeKeyBuilder setSpid(String spid) {
                this.spid = spid;
                return this;
            }

            public ProbeKeyBuilder setRelayKey(String relayKey) {
                this.relayKey = relayKey;
                return this;
            }

            public ProbeKeyBuilder setSrsUuid(String srsUuid) {
                this.srsUuid = srsUuid;
                return this;
            }

            public ProbeKeyBuilder setType(ProbeType type) {
                this.type = type;
                return this;
            }
        }

        /**
         * Key implement for spid.
         */
        class ProbeKeySpid implements ProbeKey {
            private final String spid;

            @Override
            public byte[] get() {
                // Returned as is when hashing cannot run; the constructor already rejects an empty
                // spid, so the emptiness check below is only a guard.
                byte[] shaKey = new byte[SHA1_LENGTH];
                try {
                    if (StringUtils.isEmpty(spid)) {
                        return shaKey;
                    }

                    // Lower-casing with Locale.US makes spids that differ only in case give the
                    // same key regardless of the device locale; getBytes uses the platform default
                    // charset.
                    shaKey = MessageDigest.getInstance("SHA-1").digest(spid.toLowerCase(Locale.US).getBytes());
                } catch (NoSuchAlgorithmException e) {
                    log.error("hash failed", e);
                }

                return shaKey;
            }

            private ProbeKeySpid(String spid) {
                this.spid = spid;
                if (StringUtils.isEmpty(spid)) {
                    throw new IllegalArgumentException("ProbeKeySpid: spid should not be null or zero length");
                }
            }
        }

        /**
         * Key implement for sc & srs group.
         */
        class ProbeKeyGroup implements ProbeKey {
            private final String scUuid;
            private final String srsUuid;

            @Override
            public byte[] get() {
                byte[] shaKey = new byte[SHA1_LENGTH];
                try {
                    // The constructor already requires both values, so this return is only a
                    // guard.
                    if (StringUtils.isEmpty(scUuid) || StringUtils.isEmpty(srsUuid)) {
                        return shaKey;
                    }

                    // The two inputs use different encodings: scUuid contributes its character
                    // bytes, while srsUuid is decoded from hex first.
                    byte[] uuid = scUuid.getBytes();
                    byte[] suuid = ByteUtils.hexToBytes(srsUuid);
                    // The digest covers scUuid followed by srsUuid, so swapping them yields a
                    // different key.
                    MessageDigest hash = MessageDigest.getInstance("SHA-1");
                    if (uuid != null) {
                        hash.update(uuid);
                    }
                    if (suuid != null) {
                        hash.update(suuid);
                    }

                    shaKey = hash.digest();
                } catch (Exception e) {
                    log.error("hash failed", e);
                }

                return shaKey;
            }

            private ProbeKeyGroup(String scUuid, String srsUuid) {
                this.scUuid = scUuid;
                this.srsUuid = srsUuid;
                if (StringUtils.isEmpty(scUuid)) {
                    throw new IllegalArgumentException("ProbeKeyGroup: STE group SC uuid should not be null or zero length");
                }

                if (StringUtils.isEmpty(srsUuid)) {
                    throw new IllegalArgumentException("ProbeKeyGroup: STE group SRS uuid should not be null or zero length");
                }
            }
        }

        /**
         * Key implement of sessionCode.
         */
        class ProbeKeySessionCode implements ProbeKey {
            private final String sessionCode;

            @Override
            public byte[] get() {
                byte[] shaKey = new byte[SHA1_LENGTH];
                try {
                    if (StringUtils.isEmpty(sessionCode)) {
                        return shaKey;
                    }
                    // Unlike the spid key, the session code is hashed without case folding, so
                    // case changes the result.
                    shaKey = MessageDigest.getInstance("SHA-1").digest(sessionCode.getBytes());
                } catch (NoSuchAlgorithmException e) {
                    log.error("hash failed", e);
                }

                return shaKey;
            }

            private ProbeKeySessionCode(String sessionCode) {
                this.sessionCode = sessionCode;
                if (StringUtils.isEmpty(sessionCode)) {
                    throw new IllegalArgumentException("ProbeKeySessionCode: session code should not be null or zero length");
                }
            }
        }

        /**
         * Key implement for relay key.
         */
        class ProbeKeyRelay implements ProbeKey {
            private final String spid;
            private final String relayKey;

            @Override
            public byte[] get() {
                byte[] shaKey = new byte[SHA1_LENGTH];
                if (!StringUtils.isEmpty(relayKey)) {
                    try {
                        shaKey = ByteUtils.hexToBytes(relayKey);
                    } catch (Exception e) { // hex conversion may fail
                        log.error("hash failed", e);
                    }
                } else if (!StringUtils.isEmpty(spid)) {
                    try {
                        // Unlike ProbeKeySpid, this path hashes spid without lower-casing.
                        shaKey = MessageDigest.getInstance("SHA-1").digest(spid.getBytes());
                    } catch (NoSuchAlgorithmException e) {
                        log.error("hash failed", e);
                    }
                }

                return shaKey;
            }

            private ProbeKeyRelay(String spid, String relayKey) {
                this.spid = spid;
                this.relayKey = relayKey;
                // Accepts the key when at least one of spid and relayKey is non-empty.
                if (StringUtils.isEmpty(spid) && StringUtils.isEmpty(relayKey)) {
                    throw new IllegalArgumentException("ProbeKeyRelay: SRS relaykey should not be null or zero length");
                }
            }
        }
    }

    public interface AuthKeys {
        /**
         * Chooses which AuthKey class build() creates; AUTH_SPID may yield either of two classes
         * depending on capabilities and credential.
         */
        enum AuthType {
            AUTH_SHARE,
            AUTH_RMM,
            AUTH_SPID
        }

        /**
         * Returns null rather than throwing when the key cannot be computed.
         */
        interface AuthKey {
            @Nullable
            byte[] get();
        }

        /**
         * Builder for AuthKey
         */
        class AuthKeyBuilder {
            /**
             * Fixed at construction; capabilities is read as a bit mask in build() to choose the
             * spid variant and whether the extra key is used.
             */
            private final AuthType authType;
            private final int capabilities;

            private String spid;
            private String pwd;
            private String sessionPwd;
            private byte[] extraKey;
            private String token;
            private String credential;

            /**
             * Capabilities come from getMacForceAuth, token from getDisplayName, credential from
             * getKind and session password from getAlias; spid and pwd stay unset, so AUTH_SPID
             * needs setSpid, and usually setPwd, before build().
             */
            public static AuthKeyBuilder fromServerBean(AuthType authType,@NonNull ServerBean serverBean){
                return new AuthKeyBuilder(authType,serverBean.getMacForceAuth())
                        .setToken(serverBean.getDisplayName())
                        .setCredential(serverBean.getKind())
                        .setSessionPwd(serverBean.getAlias());
            }

            public AuthKeyBuilder(AuthType authType, int capabilities) {
                this.authType = authType;
                this.capabilities = capabilities;
            }

            /**
             * Build AuthKey
             *
             * @return AuthKey instance
             */
            public AuthKey build() throws IllegalArgumentException {
                // Example: a mask that reports flags 64 and 4 with a non-empty credential gives
                // AuthKeySpidNoPwd with the extra key attached, while the same mask with an empty
                // credential falls back to AuthKeySpid and so needs pwd.
                final BitMask bitMask = BitMask.of(capabilities);
                AuthKeyBase authKey;
                switch (authType) {
                    case AUTH_SHARE:
                        authKey = new AuthKeyShared(token, credential);
                        break;
                    case AUTH_RMM:
                        authKey = new AuthKeyRmm(sessionPwd, credential);
                        break;
                    case AUTH_SPID:
                        // capability bit 64: spid auth with credential instead of password
                        if (bitMask.hasFlag(64) && !StringUtils.isEmpty(credential)) {
                            authKey = new AuthKeySpidNoPwd(spid, credential);
                        } else {
                            authKey = new AuthKeySpid(spid, pwd);
                        }

                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported auth type!");
                }

                if (bitMask.hasFlag(4)) { // additional set extra key
                    // Without flag 4 any extra key given to the builder is ignored; a null one
                    // here leaves the digest unchanged because get() skips it.
                    authKey.setExtraKey(extraKey);
                }

                return authKey;
            }

            /**
             * Set credential used by the shared, rmm and password-less spid keys.
             *
             * @param credential Credential in hex form
             */
            public AuthKeyBuilder setCredential(String credential) {
                this.credential = credential;
                return this;
            }

            /**
             * Set user password
             *
             * @param pwd User password
             */
            public AuthKeyBuilder setPwd(String pwd) {
                this.pwd = pwd;
                return this;
            }

            /**
             * Set session password
             *
             * @param sessionPwd Session password
             */
            public AuthKeyBuilder setSessionPwd(String sessionPwd) {
                this.sessionPwd = sessionPwd;
                return this;
            }

            /**
             * Set extra authentication key, appended to the hash when the capabilities allow it.
             *
             * @param extraKey Extra key bytes
             */
            public AuthKeyBuilder setExtraKey(byte[] extraKey) {
                this.extraKey = extraKey;
                return this;
            }

            /**
             * Set token to authentication.
             *
             * @param token token string
             */
            public AuthKeyBuilder setToken(String token) {
                this.token = token;
                return this;
            }

            /**
             * Read only by the AUTH_SPID branch of build(); the other auth types ignore it.
             */
            public AuthKeyBuilder setSpid(String spid) {
                this.spid = spid;
                return this;
            }
        }


        /**
         * Holds the optional extra key that every subclass feeds into its digest last, after its
         * own inputs.
         */
        abstract class AuthKeyBase implements AuthKey {
            protected byte[] extraKey;

            /**
             * Returns this for chaining; build() calls it only when capability flag 4 is present.
             */
            public AuthKeyBase setExtraKey(byte[] extraKey) {
                this.extraKey = extraKey;
                return this;
            }
        }

        /**
         * Key implement to rmm connection.
         */
        class AuthKeyRmm extends AuthKeyBase {
            private final String sessionPwd;
            private final String credential;

            @Nullable
            @Override
            public byte[] get() {
                // The constructor already rejects both empty cases, so these null returns are only
                // guards.
                if (StringUtils.isEmpty(sessionPwd)) {
                    return null;
                }

                if (StringUtils.isEmpty(credential)) {
                    return null;
                }

                try {
                    // Digest input order is session password bytes, then credential decoded from
                    // hex, then the extra key if present; changing the order changes the key.
                    MessageDigest md = MessageDigest.getInstance("SHA-1");
                    md.update(sessionPwd.getBytes());
                    md.update(ByteUtils.hexToBytes(credential));

                    if (extraKey != null) {
                        md.update(extraKey);
                    }

                    return md.digest();
                } catch (NoSuchAlgorithmException nse) {
                    log.error("AuthKeyRmm hash failed:\n", nse);
                } catch (Exception e) {
                    log.error("AuthKeyRmm hash failed:\n", e);
                }

                return null;
            }

            private AuthKeyRmm(String sessionPwd, String credential) throws IllegalArgumentException {
                if (StringUtils.isEmpty(sessionPwd)) {
                    throw new IllegalArgumentException("AuthKeyRmm: sessionPwd should not be null or zero length");
                }

                if (StringUtils.isEmpty(credential)) {
                    throw new IllegalArgumentException("AuthKeyRmm: credential should not be null or zero length");
                }
                this.sessionPwd = sessionPwd;
                this.credential = credential;
            }
        }

        /**
         * Key implement to spid connection.
         */
        class AuthKeySpid extends AuthKeyBase {
            private final String spid;
            private final String pwd;

            @Nullable
            @Override
            public byte[] get() {
                if (StringUtils.isEmpty(spid)) {
                    return null;
                }

                if (StringUtils.isEmpty(pwd)) {
                    return null;
                }

                try {
                    MessageDigest md = MessageDigest.getInstance("SHA-1");
                    // Hashes spid and password as one concatenated string, so for spid " AB " and
                    // pwd "pw" the input is the bytes of "abpw".
                    String key = spid + pwd;
                    md.update(key.getBytes());
                    if (extraKey != null) {
                        md.update(extraKey);
                    }

                    return md.digest();
                } catch (NoSuchAlgorithmException nse) {
                    log.error("AuthKeySpid hash failed:\n", nse);
                } catch (Exception e) {
                    log.error("AuthKeySpid hash failed:\n", e);
                }

                return null;
            }

            private AuthKeySpid(String id, String pwd) throws IllegalArgumentException {
                if (StringUtils.isEmpty(id)) {
                    throw new IllegalArgumentException("AuthKeySpid: spid should not be null or zero length");
                }

                if (StringUtils.isEmpty(pwd)) {
                    throw new IllegalArgumentException("AuthKeySpid: pwd should not be null or zero length");
                }
                // Only spid is trimmed and lower-cased; the password is kept exactly as given, so
                // its case matters.
                this.spid = id.trim().toLowerCase(Locale.US);
                this.pwd = pwd;
            }
        }

        /**
         * Key implement to spid connection without password.
         */
        class AuthKeySpidNoPwd extends AuthKeyBase {
            private final String spid;
            private final String credential;

            @Nullable
            @Override
            public byte[] get() {
                if (StringUtils.isEmpty(spid)) {
                    return null;
                }

                if (StringUtils.isEmpty(credential)) {
                    return null;
                }

                try {
                    MessageDigest md = MessageDigest.getInstance("SHA-1");
                    // Unlike AuthKeySpid, the second input is the credential decoded from hex
                    // rather than text characters.
                    md.update(spid.getBytes());
                    md.update(ByteUtils.hexToBytes(credential));

                    if (extraKey != null) {
                        md.update(extraKey);
                    }

                    return md.digest();
                } catch (NoSuchAlgorithmException nse) {
                    log.error("AuthKeySpidNoPwd hash failed:\n", nse);
                } catch (Exception e) {
                    log.error("AuthKeySpidNoPwd hash failed:\n", e);
                }

                return null;
            }

            private AuthKeySpidNoPwd(String id, String credential) throws IllegalArgumentException {
                if (StringUtils.isEmpty(id)) {
                    throw new IllegalArgumentException("AuthKeySpidNoPwd: spid should not be null or zero length");
                }

                if (StringUtils.isEmpty(credential)) {
                    throw new IllegalArgumentException("AuthKeySpidNoPwd: credential should not be null or zero length");
                }
                // Normalised the same way as in AuthKeySpid, so both spid variants treat " AB "
                // and "ab" alike.
                this.spid = id.trim().toLowerCase(Locale.US);
                this.credential = credential;
            }
        }

        /**
         * Key implement to shared token connection.
         */
        class AuthKeyShared extends AuthKeyBase {
            private final String token;
            private final String credential;

            @Nullable
            @Override
            public byte[] get() {
                if (StringUtils.isEmpty(token)) {
                    return null;
                }

                if (StringUtils.isEmpty(credential)) {
                    return null;
                }

                try {
                    MessageDigest md = MessageDigest.getInstance("SHA-1");
                    // The token is hashed as given, with no trimming or case folding, followed by
                    // the hex-decoded credential and the optional extra key.
                    md.update(token.getBytes());
                    md.update(ByteUtils.hexToBytes(credential));

                    if (extraKey != null) {
                        md.update(extraKey);
                    }

                    return md.digest();
                } catch (NoSuchAlgorithmException nse) {
                    log.error("AuthKeyShared hash failed:\n", nse);
                } catch (Exception e) {
                    log.error("AuthKeyShared hash failed:\n", e);
                }

                return null;
            }

            /**
             * Both token and credential are required; fromServerBean sources them from
             * getDisplayName and getKind, so a bean with either empty makes AUTH_SHARE builds
             * throw.
             */
            private AuthKeyShared(String token, String credential) throws IllegalArgumentException {
                if (StringUtils.isEmpty(token)) {
                    throw new IllegalArgumentException("AuthKeyShared: token should not be null or zero length");
                }

                if (StringUtils.isEmpty(credential)) {
                    throw new IllegalArgumentException("AuthKeyShared: credential should not be null or zero length");
                }
                this.token = token;
                this.credential = credential;
            }
        }
    }
}
