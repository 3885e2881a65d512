package com.galsario.remote.signup;

import com.galsario.remote.login.SignupResult;
import com.galsario.remote.signup.model.SignUpArgument;

public interface SignUpAgent {

    /**
     * Start Sign up work
     */
    void start(SignUpArgument argument, SignUpCallback cb);

    /**
     * Reset sign up agent, when caller want to cancel signup work
     */
    void reset();

    interface SignUpCallback {
        /**
         * Will receive result from SignUpAgent.
         *
         * @param result sign up result
         */

        void onResult(SignupResult result);
    }

    /**
     * SignUpAgentImpl moves from ST_UNINIT to ST_STARTED to ST_COMPLETED, and refuses start only
     * while ST_STARTED, so a completed agent can start again.
     */
    enum SignUpState {
        ST_UNINIT,
        ST_STARTED,
        ST_COMPLETED,

    }
}
