/*
 * Groups integer codes and action-name strings into nested interfaces, each with a source-retained
 * marker annotation. ToggleCodes, FlagCodes and OptionCodes all use 0 for off and 1 for on, so a
 * bare value does not say which group it came from. StateCodes run from 0 to 8 and LevelCodes from
 * 0 to 3.
 */
package com.galsario.remote.session;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SessionConstants {
    interface StateCodes {
        int STATE_0 = 0;
        int STATE_1 = 1;
        int STATE_2 = 2;
        int STATE_3 = 3;
        int STATE_4 = 4;
        int STATE_5 = 5;
        int STATE_6 = 6;
        int STATE_7 = 7;
        int STATE_8 = 8;

        @Retention(RetentionPolicy.SOURCE)
        @interface StateDef {}
    }

    interface ToggleCodes {
        int TOGGLE_OFF = 0;
        int TOGGLE_ON = 1;

        @Retention(RetentionPolicy.SOURCE)
        @interface ToggleDef {}
    }

    interface LevelCodes {
        int LEVEL_0 = 0;
        int LEVEL_1 = 1;
        int LEVEL_2 = 2;
        int LEVEL_3 = 3;

        @Retention(RetentionPolicy.SOURCE)
        @interface LevelDef {}
    }

    interface FlagCodes {
        int FLAG_OFF = 0;
        int FLAG_ON = 1;

        @Retention(RetentionPolicy.SOURCE)
        @interface FlagDef {}
    }

    interface OptionCodes {
        int OPTION_OFF = 0;
        int OPTION_ON = 1;

        @Retention(RetentionPolicy.SOURCE)
        @interface OptionDef {}
    }

    /**
     * The only string-valued group; its five entries are camel-case action names, unlike the
     * numeric codes above.
     */
    interface PrivilegeActions {
        String UPDATE_PRIVILEGE = "updatePrivilege";
        String UPDATE_AUTO_LOGIN = "updateAutoLogin";
        String REBOOT = "reboot";
        String SWITCH_USER = "switchUser";
        String ELEVATE_PRIVILEGE = "elevatePrivilege";

        @Retention(RetentionPolicy.SOURCE)
        @interface ActionDef {}
    }
}
