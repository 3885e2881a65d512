package com.galsario.remote.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The remote computer's monitors as the session's display list reports them, for the monitor
 * picker: every listed monitor and the one the session shows.
 */
public class MonitorInfo {
    @NonNull
    public final List<SessionMessage.DisplayMonitorBean> monitors;
    @Nullable
    public final SessionMessage.DisplayMonitorBean active;

    /**
     * A null list (no display list pushed yet) gives no monitors.
     */
    public MonitorInfo(@Nullable List<SessionMessage.DisplayMonitorBean> monitors,
                       @Nullable SessionMessage.DisplayMonitorBean active) {
        this.monitors = monitors != null
                ? Collections.unmodifiableList(new ArrayList<>(monitors))
                : Collections.<SessionMessage.DisplayMonitorBean>emptyList();
        this.active = active;
    }

    /**
     * Monitor indexes as the switch messages carry them (a display id's int value).
     */
    public static final class Index {
        private Index() {
        }

        /**
         * The remote computer's pseudo display, whose int value is -2, stands for all of its
         * monitors at once.
         */
        public static boolean isAll(int index) {
            return SessionMessage.DisplayMonitorBean.isSpecialId(index);
        }
    }

    /**
     * A change of the monitor picker's list.
     */
    public static final class Update {
    }

    /**
     * A change of the monitor picker's layout.
     */
    public static final class Layout {
    }
}
