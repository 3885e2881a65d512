/*
 * Trial status result: fromTimeLeft builds code 0 holding the remaining time, while unknown builds
 * code -1 with no time set.
 */
package com.galsario.remote.trial;

import com.galsario.remote.BaseResult;

public class TrialInfo extends BaseResult {
    public Long trialTimeLeft;

    public TrialInfo(int code) {
        super(code);
    }

    public static TrialInfo unknown() {
        return new TrialInfo(-1);
    }

    public static TrialInfo fromTimeLeft(Long timeLeft) {
        TrialInfo info = new TrialInfo(0);
        info.trialTimeLeft = timeLeft;
        return info;
    }
}
