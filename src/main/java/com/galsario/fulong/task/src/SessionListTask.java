/*
 * Fetches a page of support sessions for one team and device, with an optional time range, page
 * size, page index and sort direction. These options can only be set through the nested
 * SessionListBuilder, which validates them and writes straight into the task's private fields. On
 * the id-0 call handleResponse builds an SSSessionRequest from the fields and submits it as step
 * 1. A received step-1 response with API_OK is cast to FulongSSSessionJson and kept for
 * getSession2.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.SSSessionRequest;
import com.galsario.fulong.json.FulongSSSessionJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SessionListTask extends FulongTask {
    private final int  teamId;
    private final int deviceId;

    /**
     * These stay null, and desc stays false, until the builder sets them. With desc false, true is
     * sent to setAscending.
     */
    private String startTime;
    private String endTime;
    private Integer pageSize;
    private Integer  pageIndex;
    private boolean desc;

    private FulongSSSessionJson session;

    public SessionListTask(FulongConfig config, int teamId, int deviceId) {
        super(config);

        this.teamId = teamId;
        this.deviceId = deviceId;
    }

    public FulongSSSessionJson getSession2() {
        return session;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                final ApiRequest supportSsLogs = new SSSessionRequest.SSSessionRequestBuilder(
                        getClient(),
                        teamId,
                        deviceId
                ).setStartTime(startTime)
                        .setEndTime(endTime)
                        .setPerPageSize(pageSize)
                        .setPage(pageIndex)
                        .setAscending(!desc)
                        .build();

                submitRequest(1, supportSsLogs);
            } break;

            case 1: {
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK: {
                            session = (FulongSSSessionJson) resp.getData();
                        } break;
                    }
                }
            } break;
        }

        return super.handleResponse(id, req, status, resp);
    }

    public static class SessionListBuilder {
        private final SessionListTask task;
        /**
         * Each builder has its own formatter because SimpleDateFormat is not thread-safe. It
         * renders epoch milliseconds as year-month-day with 24-hour time, in the default time
         * zone.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        public SessionListBuilder(FulongConfig config, int teamId, int deviceId) {
            task = new SessionListTask(config, teamId, deviceId);
        }

        /**
         * Hands back the same task each time; later setter calls still change it.
         */
        public SessionListTask build() {
            return task;
        }

        public SessionListBuilder setEndTime(final long endTime) {
            task.endTime = dateFormat.format(new Date(endTime));
            return this;
        }

        /**
         * desc is handed to setAscending inverted.
         */
        public SessionListBuilder setDesc(boolean desc) {
            task.desc = desc;
            return this;
        }

        public SessionListBuilder setPageIndex(int pageIndex) {
            // Page numbers start at 1. Values below 1 throw and leave the field unchanged.
            if (pageIndex < 1)
                throw new IllegalArgumentException("only support 1 to M");

            task.pageIndex = pageIndex;
            return this;
        }

        public SessionListBuilder setPageSize(int pageSize) {
            // Both bounds are inclusive: 10 and 100 pass, while 9 and 101 throw.
            if (pageSize < 10 || pageSize > 100)
                throw new IllegalArgumentException("only support 100>=size>=10");

            task.pageSize = pageSize;
            return this;
        }

        public SessionListBuilder setStartTime(final long startTime) {
            task.startTime = dateFormat.format(new Date(startTime));
            return this;
        }
    }
}
