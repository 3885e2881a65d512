/*
 * Holds the outcome of one API call as an HTTP status with its message, plus an optional numeric
 * code and a list of detail strings. It can only be filled in through ApiResultBuilder, because
 * the constructor is private. Every reader picks one half by status: any status other than 200
 * reports status and message, while 200 reports code and details. getCode and getDetails replace
 * null with -1 and an empty list, so the formatting methods never meet null there.
 */
package com.galsario.fulong.task;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class ApiResult {
    private int             status;
    private String          message;
    private Integer         code;
    private List<String> details;

    public int getResultCode() {
        // Status 404 returns 404, status 200 with code 5 returns 5, and status 200 with no code
        // returns -1. A result built without setStatusAndMessage has status 0, so it returns 0.
        return (status != HttpURLConnection.HTTP_OK ? status : getCode());
    }

    public List<String> getDetails() {
        return (details == null ? new ArrayList<String>(0) : details);
    }

    public Integer getCode() {
        return (code == null ? -1 : code);
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        if (status != HttpURLConnection.HTTP_OK) {
            // A null message is appended as the text null, so status 500 with no message gives
            // "null(500)".
            sb.append(message).append("(").append(status).append(")");
        } else {
            // Details are joined with "-" and the code is added in brackets: details ["a","b"]
            // with code 7 give "a-b(7)", and no details with no code give "(-1)".
            for (String detail : getDetails()) {
                if (sb.length() > 0) {
                    sb.append("-");
                }
                sb.append(detail);
            }

            sb.append("(").append(getCode()).append(")");
        }
        return sb.toString();
    }

    public String getSummary() {
        // This is the same split as describe but without the bracketed number. For status 200 with
        // no details the summary is empty, and for other statuses it is the message, which may be
        // null.
        if (status != HttpURLConnection.HTTP_OK) {
            return message;

        } else {
            StringBuilder sb = new StringBuilder();
            for (String detail : getDetails()) {
                if (sb.length() > 0) {
                    sb.append("-");
                }
                sb.append(detail);
            }
            return sb.toString();
        }
    }

    private ApiResult() {
    }

    public static class ApiResultBuilder {
        private int      status;
        private String   message;
        private Integer  code;
        private List<String> details;

        public ApiResultBuilder() {
        }

        public ApiResult build() {
            ApiResult result = new ApiResult();
            result.status = this.status;
            result.message = this.message;
            result.code = this.code;
            // The list is passed by reference, so later changes to the caller's list show through
            // the built result.
            result.details = this.details;
            return result;
        }

        public ApiResultBuilder setCodeAndDetails(Integer code, List<String> details) {
            this.code = code;
            this.details = details;
            return this;
        }

        public ApiResultBuilder setStatusAndMessage(int status, String message) {
            this.status = status;
            this.message = message;
            return this;
        }
    }
}
