/*
 * Builds a status report for a device: its id, an email and a list of Status updates. Each Status
 * holds a status code, a timestamp string and a DataObject with a check session id and an int
 * result. Every level has setters, so a report can be assembled in code and serialized under the
 * snake_case keys given by @SerializedName.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FulongReportStatusParamJson {
    @SerializedName("dev_uuid")
    private String devUUID;
    private String email;
    @SerializedName("status_update")
    private List<Status> statusUpdate;

    public static class Status {
        private DataObject data;
        @SerializedName("status_code")
        private String statusCode;
        private String timestamp;

        public static class DataObject {
            @SerializedName("check_session_id")
            private String checkSessionId;
            /**
             * A primitive int, so it is 0 when never set and is still written out when the object
             * is serialized.
             */
            private int result;

            public String getCheckSessionId() {
                return this.checkSessionId;
            }

            public int getResult() {
                return this.result;
            }

            public void setCheckSessionId(String checkSessionId) {
                this.checkSessionId = checkSessionId;
            }

            public void setResult(int result) {
                this.result = result;
            }
        }

        public DataObject getData() {
            return this.data;
        }

        public String getStatusCode() {
            return this.statusCode;
        }

        public String getTimestamp() {
            return this.timestamp;
        }

        public void setData(DataObject dataObject) {
            this.data = dataObject;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }

    public String getDevUUID() {
        return this.devUUID;
    }

    public String getEmail() {
        return this.email;
    }

    public List<Status> getStatusUpdate() {
        return this.statusUpdate;
    }

    public void setDevUUID(String devUUID) {
        this.devUUID = devUUID;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStatusUpdate(List<Status> statusUpdate) {
        this.statusUpdate = statusUpdate;
    }
}
