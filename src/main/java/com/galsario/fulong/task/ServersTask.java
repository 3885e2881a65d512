/*
 * Fetches the server list with options gathered by ServersTaskBuilder. The builder collects mode,
 * level, token and limit, and build() hands itself to the private constructor, which rejects a
 * missing mode. Stage 0 copies those values into a ServerListApi request. The ACTION_ONE stage
 * stores the result on API_OK and pauses two seconds on a listed set of codes before the base
 * class handles the response. getServers stays null until such a result is stored.
 */
package com.galsario.fulong.task;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.ServerListApi;
import com.galsario.fulong.json.FulongServersJson;
import com.galsario.fulong.response.FulongResponse;

public class ServersTask extends FulongTask {
    private static final int ACTION_ONE = 1;
    private static final int ACTION_TWO = 2;

    private Integer                  mSimpleMode;
    private String                   mToken;
    private Integer                  mLimit;
    private ServersLevel             mLevel;
    private FulongServersJson serversJson;

    public FulongServersJson getServers() {
        return serversJson;
    }

    @Override
    protected boolean handleResponse(final int stage, ApiRequest request, int status, FulongResponse
            response) {
        switch (stage) {
            case 0:
                // The options are renamed on the way: level goes to setShareMode, mode to
                // setSimpleMode, token to setGroup and limit to setCategory. Level is dereferenced
                // here rather than checked at build time, so a task built without setLevel throws
                // a NullPointerException at stage 0.
                submitRequest(ACTION_ONE, new ServerListApi.ServerListBuilder(getClient())
                        .setShareMode(mLevel.getValue()).setSimpleMode(mSimpleMode)
                        .setGroup(mToken)
                        .setCategory(mLimit)
                        .build());
                break;

            case ACTION_ONE:
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                serversJson = (FulongServersJson) response.getData();
                                break;

                            case 40402:
                            case 40417:
                            case 40422:
                            case 41401:
                            case 41403:
                            case 41404:
                            case 42404:
                                // The pause precedes super.handleResponse, so the base class
                                // handles these codes two seconds after they arrive.
                                sleepMillis(2000L);
                                break;
                        }
                        break;
                }
                break;
        }
        return super.handleResponse(stage, request, status, response);
    }

    private ServersTask(ServersTaskBuilder builder) {
        super(builder.context);
        this.mLevel = builder.level;
        this.mSimpleMode = builder.mode;

        // Only the mode is checked. Token and limit may stay null and are passed on as they are,
        // so calling build() without setMode throws IllegalArgumentException.
        if (mSimpleMode == null) {
            throw new IllegalArgumentException("mSimpleMode should not be NULL");
        }

        this.mToken = builder.token;
        this.mLimit = builder.limit;
    }

    /**
     * Each flag is a separate bit, so flags combine with OR. For example, FLAG_ONE | FLAG_FOUR
     * gives 0x005.
     */
    public static class ServersTaskFlags {
        public static final int FLAG_ONE   = 0x001;
        public static final int FLAG_TWO   = 0x002;
        public static final int FLAG_FOUR  = 0x004;
        public static final int FLAG_EIGHT = 0x008;
    }

    /**
     * setMode stores the int value, not the constant, and stage 0 sends it through setSimpleMode.
     * For example, COMPACT sends 2.
     */
    public enum ServersMode {

        VERBOSE(0),
        SIMPLE(1),
        COMPACT(2);

        private int value;

        ServersMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * getValue is what reaches setShareMode at stage 0. For example, TWO sends 2.
     */
    public enum ServersLevel {
        ZERO(0),
        ONE(1),
        TWO(2);

        private int value;

        ServersLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Fields stay null until set. Each build() call makes a new task from the values held at that
     * moment.
     */
    public static class ServersTaskBuilder {
        private Integer        mode;
        private String         token;
        private Integer        limit;
        private ServersLevel   level;
        private FulongConfig context;

        public ServersTaskBuilder(FulongConfig context) {
            this.context = context;
        }

        public ServersTask build() {
            return new ServersTask(this);
        }

        public ServersTaskBuilder setLimit(Integer limit) {
            this.limit = limit;
            return this;
        }

        public ServersTaskBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public ServersTaskBuilder setLevel(ServersLevel level) {
            this.level = level;
            return this;
        }

        public ServersTaskBuilder setMode(ServersMode mode) {
            // The mode becomes an int at once, so a null mode throws a NullPointerException here
            // rather than reaching the constructor's check.
            this.mode = mode.getValue();
            return this;
        }
    }
}
