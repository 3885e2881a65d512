/*
 * Stateful selector: setMode changes the comparison used by every later select call, and select
 * scans the list once while keeping a running pick.
 */
package com.galsario.remote.session.builder;

import com.galsario.remote.bean.ServerBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Selects one server from a list by comparing {@link ServerBean#getMacWorkType()} according to the mode
 */
public class ServerSelector implements ServerSelector2 {

    /**
     * Marker for the int mode argument. It has CLASS retention, so it is not visible at run time,
     * and it lists no allowed values, so any int compiles.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface SelectMode {
    }

    public static final int MODE_MAX = 1;
    public static final int MODE_MIN = 2;

    private int mode = MODE_MAX;

    public void setMode(@SelectMode int mode) {
        this.mode = mode;
    }

    @Override
    public ServerBean select(List<ServerBean> servers) {
        if (servers==null || servers.isEmpty()) {
            return null;
        }

        ServerBean target = servers.get(0);
        if (servers.size() <=1){
            return target;
        }

        // The comparisons are strict, so when two servers have equal getMacWorkType the earlier
        // one is kept. A mode other than the two constants matches no case, and the first server
        // is returned.
        for (int i =1; i< servers.size(); i++){
            ServerBean server = servers.get(i);
            switch (mode){
                case MODE_MAX:
                    if (target.getMacWorkType() > server.getMacWorkType()){
                        target = server;
                    }
                    break;
                case MODE_MIN:
                    if (target.getMacWorkType() < server.getMacWorkType()){
                        target = server;
                    }
                    break;
            }
        }

        return target;
    }
}
