/*
 * Queries a page of session history for one site and device, configured through the nested
 * Builder. The Builder turns millisecond times into formatted strings and checks the page number
 * and size before storing them on the task. Step 0 passes the stored values to the request builder
 * and submits it as step 1. A received API_OK response is kept as the history, which otherwise
 * stays null.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.SSHistoryRequest;
import com.galsario.fulong.json.FulongSSHistoryJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SSHistoryTask extends FulongTask {

    private FulongSSHistoryJson history;

    private String endTime;
    /**
     * Both paging fields stay null unless set through the Builder, and are then passed to the
     * request as null.
     */
    private Integer pageCount;
    private Integer pageSize;
    private String startTime;
    /**
     * Sent as the request's ascending flag.
     */
    private boolean detailed;

    private final int siteId;
    private final int deviceId;

    public FulongSSHistoryJson getHistory() {
        return history;
    }

    @Override
    protected boolean handleResponse(int step, ApiRequest request, int streamStatus, FulongResponse response) {
        switch (step) {
            case 0: {
                ApiRequest req = new SSHistoryRequest.SSHistoryRequestBuilder(getClient(), siteId, deviceId).setStartTime(startTime).setEndTime(endTime).setPerPageSize(pageSize).setPage(pageCount).setAscending(detailed).build();
                submitRequest(1, req);
                break;
            }
            case 1: {
                if (streamStatus == STATUS_RECEIVED) {
                    int result = response.getResultCode();
                    if (result == API_OK) {
                        history = (FulongSSHistoryJson) response.getData();
                    }
                }
                break;
            }
        }
        return super.handleResponse(step, request, streamStatus, response);
    }


    public static class Builder {
        /**
         * Formats in the JVM's default time zone, so setStartTime(0) gives "1970-01-01 00:00:00"
         * only when that zone is UTC.
         */
        private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        private SSHistoryTask task;

        public Builder(FulongConfig config, int siteId, int deviceId) {
            this.task = new SSHistoryTask(config, siteId, deviceId);
        }

        public SSHistoryTask build() {
            return task;
        }

        public Builder setEndTime(long endTime) {
            task.endTime = formatter.format(new Date(endTime));
            return this;
        }

        public Builder setDetailed(boolean detailed) {
            task.detailed = detailed;
            return this;
        }

        public Builder setPageCount(int pagecount) {
            // Accepts any page from 1 upward; 0 or a negative number throws before the task is
            // changed.
            if (pagecount < 1) {
                throw new IllegalArgumentException("only support 1 to M");
            }
            task.pageCount = pagecount;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            // The bounds are inclusive: 10 and 100 pass, while 9 or 101 throw.
            if (pageSize < 10 || pageSize > 100) {
                throw new IllegalArgumentException("only support 100>=size>=10");
            }
            task.pageSize = pageSize;
            return this;
        }

        public Builder setStartTime(long startTime) {
            task.startTime = formatter.format(new Date(startTime));
            return this;
        }

    }

    private SSHistoryTask(FulongConfig config, int siteId, int deviceId) {
        super(config);
        this.siteId = siteId;
        this.deviceId = deviceId;
    }


}
