/*
 * Classifies integer session state codes into named groups by fixed membership sets. The groups
 * overlap, so one code can pass several tests: 12 counts as stopped, idle and active, and 13
 * counts as stopped, connecting and active.
 */
package com.galsario.remote.utils;

public class SessionStateUtils {

    /**
     * Codes outside every listed set, such as 7, 8 and 9, fail all of these tests.
     */
    public static boolean isStoppedState(int state) {
        return (state==12 || state==13);
    }

    public static boolean isConnectingState(int state) {
        return state==2 ||  state==13;
    }

    public static boolean isIdleState(int state) {
        return (state==0 || state==1 ||
                state==6 || state==12);
    }

    public static boolean isRelayState(int state) {
        return state==4;
    }

    public static boolean isReadyState(int state) {
        return state==3;
    }

    public static boolean isActiveState(int state) {
        return state==0 || state==1 || state==2 ||
                state==6 || state==12 || state==13;
    }

    public static boolean isErrorState(int state) {
        return state==3 || state==5
                || state==10;
    }

    public static boolean isFailedState(int state) {
        return state==3 || state==5
                || state==10;
    }

    public static boolean isTerminalState(int state) {
        return state==5 ||state==14
                || state==10 || state==11;
    }
}
