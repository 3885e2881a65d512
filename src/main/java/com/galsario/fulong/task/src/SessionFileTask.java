/*
 * Fetches a page of file logs for one session file, with an optional time range, page size, page
 * index and order. These options can only be given through the nested SessionFileBuilder, which
 * checks ranges, formats times and writes straight into the task's private fields. On the id-0
 * call handleResponse builds a SessionFileLogsApi request from those fields and submits it as step
 * 1. A received step-1 response with API_OK is cast to FulongSSSessionFileJson and kept for
 * getFile.
 */
package com.galsario.fulong.task.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.src.SessionFileLogsApi;
import com.galsario.fulong.json.FulongSSSessionFileJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SessionFileTask extends FulongTask {
    private final int  teamId;
    private final int sessionId;
    private final int fileId;

    /**
     * Optional settings. Unset ones stay null, and desc stays false, which sends true to setOrder.
     */
    private String startTime;
    private String endTime;
    private Integer pageSize;
    private Integer  pageIndex;
    private boolean desc;

    private FulongSSSessionFileJson file;

    public SessionFileTask(FulongConfig config, int teamId, int sessionId, int fileId) {
        super(config);

        this.teamId = teamId;
        this.sessionId = sessionId;
        this.fileId = fileId;
    }

    public FulongSSSessionFileJson getFile() {
        return file;
    }

    @Override
    protected boolean handleResponse(int id, ApiRequest req, int status, FulongResponse resp) {
        switch (id) {
            case 0: {
                final ApiRequest supportSsLogs = new SessionFileLogsApi.SessionFileLogsBuilder(
                        getClient(),
                        teamId,
                        sessionId,
                        fileId
                ).setStartTime(startTime)
                        .setEndTime(endTime)
                        .setPerPageSize(pageSize)
                        .setPage(pageIndex)
                        .setOrder(!desc)
                        .build();

                submitRequest(1, supportSsLogs);
            } break;

            case 1: {
                if (status == STATUS_RECEIVED) {
                    switch (resp.getResultCode()) {
                        case API_OK: {
                            file = (FulongSSSessionFileJson) resp.getData();
                        } break;
                    }
                }
            } break;
        }

        return super.handleResponse(id, req, status, resp);
    }

    public static class SessionFileBuilder {
        private final SessionFileTask task;
        /**
         * SimpleDateFormat is not thread-safe, so each builder has its own formatter. It renders
         * times as year-month-day with 24-hour time, in the JVM's default time zone.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        public SessionFileBuilder(FulongConfig config, int teamId, int sessionId, int fileId) {
            task = new SessionFileTask(config, teamId, sessionId, fileId);
        }

        /**
         * Returns the same task instance every time, so setters called after build still change
         * it.
         */
        public SessionFileTask build() {
            return task;
        }

        public SessionFileBuilder setEndTime(final long endTime) {
            // endTime is in epoch milliseconds and is rendered as local time in the default zone
            // before it is stored as text.
            task.endTime = dateFormat.format(new Date(endTime));
            return this;
        }

        /**
         * desc is handed to setOrder inverted.
         */
        public SessionFileBuilder setDesc(boolean desc) {
            task.desc = desc;
            return this;
        }

        public SessionFileBuilder setPageIndex(int pageIndex) {
            // Pages count from 1. Zero or a negative value throws, and the field stays null until
            // a valid value is set.
            if (pageIndex < 1)
                throw new IllegalArgumentException("only support 1 to M");

            task.pageIndex = pageIndex;
            return this;
        }

        public SessionFileBuilder setPageSize(int pageSize) {
            // Accepts 10 to 100 inclusive: 10 and 100 pass, while 9 and 101 throw.
            if (pageSize < 10 || pageSize > 100)
                throw new IllegalArgumentException("only support 100>=size>=10");

            task.pageSize = pageSize;
            return this;
        }

        public SessionFileBuilder setStartTime(final long startTime) {
            task.startTime = dateFormat.format(new Date(startTime));
            return this;
        }
    }
}
