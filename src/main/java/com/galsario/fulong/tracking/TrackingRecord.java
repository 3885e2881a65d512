package com.galsario.fulong.tracking;

import app.util.UrlUtils;

/**
 * Fulong API statistics class
 * <pre>{@code
 * api=<api code>,r=<result>,t=<miliseconds>,error=<http code>,code=<fulong code>,svy=<survey>
 *   api   : api tracking code, it's a must and should not be 0
 *   r (result)    : one of aforementioned result code
 *   t (time)      : the time taken for the api (in miliseconds)
 *   error (error) : the returned HTTP code that indicates the erroneous triggers.
 *   code (code)   : the fulong error code that indicates the erroneous triggers.
 *   svy (survey)  : for survey parameters
 * }</pre>
 */
public class TrackingRecord {

    /**
     * Numeric codes written to the r field; 3 never reaches the server because track() returns
     * before sending it.
     */
    public static final int RESULT_FAILURE = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_SKIPPED = 3;
    public static final int RESULT_TIMEOUT = 2;

    /**
     * Unset fields print as empty, e.g. "api=12,r=1,t=340,error=,code=,svy=".
     */
    private String apiCode = "";
    private String error = "";
    private String result = "";
    private String time = "";
    private String code = "";
    private String survey = "";

    public void setApiCode(String api) {
        this.apiCode = api;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSurvey(String survey) {
        this.survey = survey;
    }

    @Override
    public String toString() {
        // Throws AssertionError rather than formatting a record without a usable api code.
        if (UrlUtils.isEmpty(apiCode) || apiCode.equals("0")) {
            throw new AssertionError("API tracking code should not be null or 0");
        }

        return String.format("api=%s,r=%s,t=%s,error=%s,code=%s,svy=%s",
                apiCode, result, time, error, code, survey);
    }
}
