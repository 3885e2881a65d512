/*
 * Gson data classes for a server detail response, made of the server's info block and the actions
 * that can be run on it. The top-level object holds an info object and an action-set object. Info
 * nests session records in two forms: lists per session kind under sessions, and one latest record
 * per kind under last_sessions. It also reuses the OS-logon type from FulongServerJson. Each
 * action has a name, a read-only flag and a list of options. An option's integer mode can be
 * turned into a reboot-mode enum through parse, which logs any unknown value through this class's
 * shared logger.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FulongServerDetailJson {

    /**
     * The only user of this logger in the code shown is ActionRebootModeEnum.parse, which reports
     * modes it cannot map.
     */
    private static final Logger mLogger = LoggerFactory.getLogger("ST-Fulong");

    /**
     * The JSON key is the field name "action", although the getter is named getActions.
     */
    private FulongServerActions action;
    private FulongServerInfo info;

    // getter
    public FulongServerActions getActions() {
        return action;
    }

    public FulongServerInfo getInfo() {
        return info;
    }

    /**
     * Holds session history as one list per kind. A kind that is absent from the JSON stays null
     * rather than becoming an empty list.
     */
    public class Sessions {
        private List<FulongServerSession> chat;
        private List<FulongServerSession> cmpt;
        private List<FulongServerSession> diagnosis;
        private List<FulongServerSession> file;
        private List<FulongServerSession> remote;

        public List<FulongServerSession> getChat() {
            return chat;
        }

        public List<FulongServerSession> getCmpt() {
            return cmpt;
        }

        public List<FulongServerSession> getDiagnosis() {
            return diagnosis;
        }

        public List<FulongServerSession> getFile() {
            return file;
        }

        public List<FulongServerSession> getRemote() {
            return remote;
        }
    }

    /**
     * Holds one latest session per kind, the counterpart of Sessions. It has no diagnosis entry,
     * so a diagnosis session appears only in the Sessions lists.
     */
    public class FulongServerSessions {
        private FulongServerSession chat;
        private FulongServerSession cmpt;
        private FulongServerSession file;
        private FulongServerSession remote;

        public FulongServerSession getChat() {
            return chat;
        }

        public FulongServerSession getCmpt() {
            return cmpt;
        }

        public FulongServerSession getFile() {
            return file;
        }

        public FulongServerSession getRemote() {
            return remote;
        }
    }

    public static class FulongServerSession {
        private String connected_at;
        private String connected_by;
        /**
         * A boxed Long, so a missing duration reads as null and must be checked before unboxing.
         */
        private Long duration;

        public String getConnectedAt() {
            return connected_at;
        }

        public String getConnectedBy() {
            return connected_by;
        }

        public Long getDuration() {
            return duration;
        }
    }

    public class FulongServerInfo {
        private String admin_note;
        private String architecture;
        private String connected_at;
        private String connected_by;

        /**
         * Maps the JSON key "host_name" onto a camel-case field. Nearby fields without an
         * annotation keep their snake_case names so they match their keys directly.
         */
        @SerializedName("host_name")
        private String hostName;

        private Long idle_time;
        private String ip_addr;
        private String last_activity_at;
        private String last_session_at;
        private FulongServerSessions last_sessions;
        private String last_update_failed_at;
        private Integer last_update_failure_code;
        private String name;
        private Boolean online;
        private String online_since;
        private String os;
        private String os_build;
        private String os_build_rev;
        /**
         * The two keys os_logon and os_logon_info are read into separate fields of the same
         * FulongServerJson.FulongOSLogon type. Either can be null on its own.
         */
        private FulongServerJson.FulongOSLogon os_logon;
        private FulongServerJson.FulongOSLogon os_logon_info;
        private String os_product;
        private String os_version;
        private String private_ip_addr;
        private Sessions sessions;
        private Boolean shared;
        private String spid;
        /**
         * A primitive int, so when "srs_type" is missing the value stays 0 and cannot be told
         * apart from an explicit 0.
         */
        @SerializedName("srs_type")
        private int srsType;
        private String update_requested_at;
        private String version;

        // getter
        public String getAdminNote() {
            return admin_note;
        }

        public String getArchitecture() {
            return architecture;
        }

        public String getConnectedAt() {
            return connected_at;
        }

        public String getConnectedBy() {
            return connected_by;
        }

        public String getHostName() {
            return hostName;
        }

        public Long getIdleTime() {
            return idle_time;
        }

        public String getIpAddr() {
            return ip_addr;
        }

        public String getLastActivityAt() {
            return last_activity_at;
        }

        public String getLastSessionAt() {
            return last_session_at;
        }

        public FulongServerSessions getLastSessions() {
            return last_sessions;
        }

        public String getLastUpdateFailedAt() {
            return last_update_failed_at;
        }

        public Integer getLastUpdateFailureCode() {
            return last_update_failure_code;
        }

        public String getName() {
            return name;
        }

        public String getOnlineSince() {
            return online_since;
        }

        public String getOs() {
            return os;
        }

        public String getOsBuild() {
            return os_build;
        }

        public String getOsBuildRev() {
            return os_build_rev;
        }

        public FulongServerJson.FulongOSLogon getOsLogon() {
            return os_logon;
        }

        public FulongServerJson.FulongOSLogon getOsLogonInfo() {
            return os_logon_info;
        }

        public String getOsProduct() {
            return os_product;
        }

        public String getOsVersion() {
            return os_version;
        }

        public String getPrivateIpAddr() {
            return private_ip_addr;
        }

        public Sessions getSessions() {
            return sessions;
        }

        public String getSpid() {
            return spid;
        }

        public int getSrsType() {
            return srsType;
        }

        public String getUpdateRequestedAt() {
            return update_requested_at;
        }

        public String getVersion() {
            return version;
        }

        /**
         * Returns the boxed Boolean unchanged. When "online" is missing this is null, and unboxing
         * it in a condition throws a NullPointerException.
         */
        public Boolean isOnline() {
            return online;
        }

        public Boolean isShared() {
            return shared;
        }
    }

    /**
     * Each field is one named action that the server detail offers. An action the response leaves
     * out stays null, so callers null-check before reading its options or read-only flag.
     */
    public class FulongServerActions {
        private FulongServerAction delete;

        private FulongServerAction disconnect;

        private FulongServerAction note;

        private FulongServerAction reboot;
        private FulongServerAction rename;
        private FulongServerAction upgrade;
        private FulongServerAction wakeup;

        // getter
        public FulongServerAction getDelete() {
            return delete;
        }

        public FulongServerAction getDisconnect() {
            return disconnect;
        }

        public FulongServerAction getNote() {
            return note;
        }

        public FulongServerAction getReboot() {
            return reboot;
        }

        public FulongServerAction getRename() {
            return rename;
        }

        public FulongServerAction getUpgrade() {
            return upgrade;
        }

        public FulongServerAction getWakeup() {
            return wakeup;
        }
    }

    public static class FulongServerAction {
        private String name;
        private List<ActionOptions> options;
        /**
         * A boxed Boolean read from the key "readonly". isReadOnly returns it as is, so null means
         * the key was absent.
         */
        private Boolean readonly;

        // getter


        public String getName() {
            return name;
        }

        public List<ActionOptions> getOptions() {
            return options;
        }

        public Boolean isReadOnly() {
            return readonly;
        }

        /**
         * Each constant carries the integer that parse maps back to it, so parse(X.mode) returns X
         * for every constant.
         */
        public enum ActionRebootModeEnum {
            REMOTE_RESTART(1),
            REMOTE_REBOOT(2),
            REMOTE_RESTART_SAFE(3),
            REMOTE_SHUTDOWN(4),
            REMOTE_OS_LOGOFF(5);

            public final int mode;

            ActionRebootModeEnum(int mode) {
                this.mode = mode;
            }

            /**
             * Maps 1 through 5 to the matching constant. For example, parse(3) returns
             * REMOTE_RESTART_SAFE.
             */
            public static ActionRebootModeEnum parse(int mode) {
                switch (mode) {
                    case 1:
                        return REMOTE_RESTART;
                    case 2:
                        return REMOTE_REBOOT;
                    case 3:
                        return REMOTE_RESTART_SAFE;
                    case 4:
                        return REMOTE_SHUTDOWN;
                    case 5:
                        return REMOTE_OS_LOGOFF;
                    // Any other value, such as 0 or 6, is logged as an error and yields null, so
                    // callers must handle a null result.
                    default:
                        mLogger.error("the mode is not support, mode:{}", mode);
                        return null;
                }
            }
        }

        /**
         * One option of an action. mode is a boxed Integer, so a null mode must be checked before
         * it is unboxed into the int that parse takes.
         */
        public class ActionOptions {
            private Integer mode;
            private String name;

            public Integer getMode() {
                return mode;
            }

            public String getName() {
                return name;
            }
        }
    }
}
