/*
 * Picks a drawable resource id for a server entry from a state-by-platform icon table, plus
 * separate icons for special cases. Static helpers map a raw server type straight to a table cell.
 * Instances are set up through the nested builder, which writes flags directly into one private
 * provider instance. getIcon then selects either a special icon or the table cell whose row comes
 * from getIconState and whose column comes from getIconIndex. The provider has no public
 * constructor, so the builder is the way to get an instance, and build returns the same object the
 * setters keep changing.
 */
package com.galsario.remote.utils;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean2;
import com.galsario.remote.pcp.v2.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerIconProvider {

    /**
     * Source-retention marker with no members; the STATE_ constants below sit alongside it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ServerIconStateDef {
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_WAITING = 2;

    private static final Logger logger = LoggerFactory.getLogger("ST-Remote");
    /**
     * all the icon in the matrix
     * <p>
     * rows: [0] offline, [1] wake, [2] online, [3] any, [4] any session, [5] session
     * columns: [0] default, [1] windows, [2] mac, [3] android, [4] linux, [5] rdp, [6] vnc
     */
    private static final int[][] iconTable = {
            {(R.drawable.ic_srs_default_off),
                    (R.drawable.ic_srs_win_off),
                    (R.drawable.ic_srs_mac_off),
                    (R.drawable.ic_srs_android_off),
                    (R.drawable.ic_srs_linux_off),
                    (R.drawable.ic_srs_rdp_off),
                    (R.drawable.ic_srs_vnc_off)},
            {(R.drawable.ic_srs_default_wake),
                    (R.drawable.ic_srs_win_wake),
                    (R.drawable.ic_srs_mac_wake),
                    (R.drawable.ic_srs_android_wake),
                    (R.drawable.ic_srs_linux_wake),
                    (R.drawable.ic_srs_rdp_wake),
                    (R.drawable.ic_srs_vnc_wake)},
            {(R.drawable.ic_srs_default),
                    (R.drawable.ic_srs_win),
                    (R.drawable.ic_srs_mac),
                    (R.drawable.ic_srs_android),
                    (R.drawable.ic_srs_linux),
                    (R.drawable.ic_srs_rdp),
                    (R.drawable.ic_srs_vnc)},
            {(R.drawable.ic_srs_default_any),
                    (R.drawable.ic_srs_win_any),
                    (R.drawable.ic_srs_mac_any),
                    (R.drawable.ic_srs_android_any),
                    (R.drawable.ic_srs_linux_any),
                    (R.drawable.ic_srs_rdp_any),
                    (R.drawable.ic_srs_vnc_any)},
            {(R.drawable.ic_srs_default_any_session),
                    (R.drawable.ic_srs_win_any_session),
                    (R.drawable.ic_srs_mac_any_session),
                    (R.drawable.ic_srs_android_any_session),
                    (R.drawable.ic_srs_linux_any_session),
                    (R.drawable.ic_srs_rdp_any_session),
                    (R.drawable.ic_srs_vnc_any_session)},
            {(R.drawable.ic_srs_default_session),
                    (R.drawable.ic_srs_win_session),
                    (R.drawable.ic_srs_mac_session),
                    (R.drawable.ic_srs_android_session),
                    (R.drawable.ic_srs_linux_session),
                    (R.drawable.ic_srs_rdp_session),
                    (R.drawable.ic_srs_vnc_session)}
    };
    /**
     * Returned by getServerIcon whenever no proxy is needed; it is not part of the table.
     */
    private static final int defaultServerIcon = R.drawable.ic_service_default_server;

    /**
     * The instance flags below are filled only by the builder. Unset ones keep the Java defaults
     * of 0 or false, and sceneType 0 selects the RDS-or-table branch of getIcon.
     */
    private int connectionState;
    private int serverType;
    private int toolType;
    private int sceneType = 0;
    private boolean online;
    private boolean connected;
    private boolean waking;
    private boolean standby;
    private boolean multiSession;
    private boolean rdpEnabled;
    private boolean vncEnabled;
    private boolean rdsEnabled;
    private boolean serviceDesk;
    private boolean sos;

    /**
     * Without a proxy the result is the default server icon whatever the online flag. With a
     * proxy, the type picks a column (2→3, 3→1, 4→2, 6→4, anything else column 0) and the online
     * flag picks row 2 or row 0. For example, needProxy true, offline and type 4 returns
     * iconTable[0][2].
     */
    public static int getServerIcon(boolean needProxy, boolean isOnline, int serverType) {
        int typeIndex = 0;
        if (needProxy) {
            switch (serverType) {
                case 2:
                    typeIndex = 3;
                    break;
                case 3:
                    typeIndex = 1;
                    break;
                case 4:
                    typeIndex = 2;
                    break;
                case 6:
                    typeIndex = 4;
                    break;
                default:
                    typeIndex = 0;
                    break;
            }
        } else {
            return defaultServerIcon;
        }
        return (isOnline ? iconTable[2][typeIndex] : iconTable[0][typeIndex]);
    }

    /**
     * Always uses row 2 of the table. The type-to-column mapping here is the same as the
     * server-type switch in getIconIndex (5→1, 3→2, 2→3, 4→4, 11→5, 14→6, otherwise 0), not the
     * one in getServerIcon.
     */
    public static int getIconForType(int type) {
        int typeIndex = 0;

        switch (type) {
            case 5:
                typeIndex = 1;
                break;
            case 3:
                typeIndex = 2;
                break;
            case 2:
                typeIndex = 3;
                break;
            case 4:
                typeIndex = 4;
                break;
            case 14:
                typeIndex = 6;
                break;
            case 11:
                typeIndex = 5;
                break;
            default:
                typeIndex = 0;
                break;
        }

        return (iconTable[2][typeIndex]);
    }

    private ServerIconProvider() { }

    /**
     * Returns a row index into iconTable rather than one of the STATE_ constants. Online entries
     * get row 5 when connected and row 2 otherwise; the exception is connection state 0 or 2 with
     * multiSession set, which uses rows 4 and 3 instead. Offline entries get row 1 only when
     * standby is set and waking is not; every other offline combination gives row 0.
     */
    private int getIconState() {
        int status = STATE_IDLE;

        if (this.online) {
            if (this.connectionState == 0 || this.connectionState == 2) {
                if (this.multiSession) {
                    status = this.connected ? 4 : 3;
                } else {
                    status = this.connected ? 5 : 2;
                }
            } else {
                status = this.connected ? 5 : 2;
            }
        } else {
            status = waking ? 0 : (standby ? 1 : 0);
        }

        return status;
    }

    // the priority RDP > VNC > server type
    private int getIconIndex() {
        // The flags are checked in order, so an entry with both RDP and VNC set gets column 5.
        if (rdpEnabled) {
            return 5;
        } else if (vncEnabled) {
            return 6;
        } else {
            // Unlisted server types fall back to column 0. Types 11 and 14 land on the same
            // columns as the RDP and VNC flags.
            switch (serverType) {
                case 5:
                    return 1;
                case 3:
                    return 2;
                case 2:
                    return 3;
                case 4:
                    return 4;
                case 11:
                    return 5;
                case 14:
                    return 6;
                default:
                    return 0;
            }
        }
    }

    public int getIcon() {
        int resourceId;

        // Scene 1 tries special icons first, in a fixed priority: sos, then service desk, then
        // tool types 2, 3 and 4 (each with a connected and a disconnected variant), then RDS, and
        // only then the table. Scenes 0 and 2 skip the sos, service desk and tool checks. Any
        // other scene goes straight to the table.
        switch (sceneType) {
            case 1:
                if (sos) {
                    resourceId = R.drawable.ic_srs_sos;
                } else if(serviceDesk) {
                    resourceId = R.drawable.ic_srs_servicedesk;
                } else if (2 == this.toolType) {
                    resourceId = connected ? R.drawable.ic_srs_chat_on : R.drawable.ic_srs_chat_off;
                } else if (3 == this.toolType) {
                    resourceId = connected ? R.drawable.ic_recent_file_transfer_on : R.drawable.ic_recent_file_transfer_off;
                } else if (4 == this.toolType) {
                    resourceId = connected ? R.drawable.ic_srs_cmd_on : R.drawable.ic_srs_cmd_off;
                } else if (rdsEnabled) {
                    // For RDS entries the connected flag wins over the online flag, so a connected
                    // entry that is marked offline still shows the in-session icon.
                    if (connected) {
                        resourceId = R.drawable.ic_srs_rds_in_session ;
                    } else {
                        resourceId = online ? R.drawable.ic_srs_rds_on : R.drawable.ic_srs_rds_off;
                    }
                } else {
                    // Both indices are always in range: getIconState returns 0..5 and getIconIndex
                    // returns 0..6, matching the six rows and seven columns.
                    resourceId = iconTable[getIconState()][getIconIndex()];
                }
                break;
            case 2:
            case 0:
                if (rdsEnabled) {
                    if (connected) {
                        resourceId = R.drawable.ic_srs_rds_in_session;
                    } else {
                        resourceId = online ? R.drawable.ic_srs_rds_on : R.drawable.ic_srs_rds_off;
                    }
                } else {
                    resourceId = iconTable[getIconState()][getIconIndex()];
                }
                break;
            default:
                resourceId = iconTable[getIconState()][getIconIndex()];
        }
        return resourceId;
    }

    public static class ServerIconBuilder {
        /**
         * Setters write straight into this one instance. build therefore hands out the same
         * object, and later setter calls change a provider that has already been built.
         */
        private final ServerIconProvider iconProvider = new ServerIconProvider();

        public static ServerIconBuilder create() {
            return new ServerIconBuilder();
        }

        /**
         * Copies server fields into the flags through the same setter chain as applyServer.
         * sceneType, multiSession and standby are not set here, so they keep their defaults unless
         * set afterwards.
         */
        public static ServerIconBuilder createFrom(@NonNull ServerBean2 bean2) {
            return new ServerIconBuilder()
                    .setOnline(bean2.isOnline())
                    .setConnected(bean2.isFeaturesEnabled())
                    .setWaking(bean2.isShared())
                    .setServerType(bean2.getServerType())
                    .setConnectionState(bean2.getPriority())
                    .setToolType(bean2.getChannel())
                    .setRdpEnabled(bean2.isWebConnection())
                    .setVncEnabled(bean2.isTypeFive())
                    .setServiceDesk(bean2.isCategoryGroupTwo())
                    .setSos(bean2.isCategoryGroupOne())
                    .setRdsEnabled(bean2.hasGatewayHost());
        }

        public ServerIconProvider build() {
            return iconProvider;
        }

        public ServerIconBuilder setConnected(boolean connected) {
            iconProvider.connected = connected;
            return this;
        }

        public ServerIconBuilder setOnline(boolean online) {
            iconProvider.online = online;
            return this;
        }

        public ServerIconBuilder setSceneType(int sceneType) {
            iconProvider.sceneType = sceneType;
            return this;
        }

        public ServerIconBuilder setRdpEnabled(boolean rdpEnabled) {
            iconProvider.rdpEnabled = rdpEnabled;
            return this;
        }

        public ServerIconBuilder setRdsEnabled(boolean rdsEnabled) {
            iconProvider.rdsEnabled = rdsEnabled;
            return this;
        }

        /**
         * Uses the same field mapping as createFrom on an existing builder. Flags set earlier are
         * overwritten, except sceneType, multiSession and standby, which are kept.
         */
        public ServerIconBuilder applyServer(@NonNull ServerBean2 serverBean2) {
            this.setOnline(serverBean2.isOnline())
                .setConnected(serverBean2.isFeaturesEnabled())
                .setWaking(serverBean2.isShared())
                .setServerType(serverBean2.getServerType())
                .setConnectionState(serverBean2.getPriority())
                .setToolType(serverBean2.getChannel())
                .setRdpEnabled(serverBean2.isWebConnection())
                .setVncEnabled(serverBean2.isTypeFive())
                .setServiceDesk(serverBean2.isCategoryGroupTwo())
                .setSos(serverBean2.isCategoryGroupOne())
                .setRdsEnabled(serverBean2.hasGatewayHost());
            return this;
        }

        public ServerIconBuilder setServerType(int serverType) {
            iconProvider.serverType = serverType;
            return this;
        }

        public ServerIconBuilder setServiceDesk(boolean isServiceDesk) {
            iconProvider.serviceDesk = isServiceDesk;
            return this;
        }

        public ServerIconBuilder setToolType(int toolType) {
            iconProvider.toolType = toolType;
            return this;
        }

        public ServerIconBuilder setWaking(boolean waking) {
            iconProvider.waking = waking;
            return this;
        }

        public ServerIconBuilder setMultiSession(boolean multiSession) {
            iconProvider.multiSession = multiSession;
            return this;
        }

        public ServerIconBuilder setSos(boolean sos) {
            iconProvider.sos = sos;
            return this;
        }

        public ServerIconBuilder setVncEnabled(boolean vncEnabled) {
            iconProvider.vncEnabled = vncEnabled;
            return this;
        }

        public ServerIconBuilder setStandby(boolean standby) {
            iconProvider.standby = standby;
            return this;
        }

        public ServerIconBuilder setConnectionState(int connectionState) {
            iconProvider.connectionState = connectionState;
            return this;
        }
    }
}
