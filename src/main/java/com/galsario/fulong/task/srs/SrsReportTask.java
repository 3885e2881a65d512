/*
 * Builds a session report, sends it to the server and keeps the reply. The factory methods turn
 * numeric codes into the builder's string fields. Builder.build() checks the required fields and
 * copies them into a task made through the private constructor. On a type 0 callback,
 * handleResponse maps the fields onto a SessionRequest. On an API_OK reply with tag 1, it stores
 * the returned commands and session so the getters can read them.
 */
package com.galsario.fulong.task.srs;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.OsProvider;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.api.srs.SessionRequest;
import com.galsario.fulong.json.FulongCommandJson;
import com.galsario.fulong.json.FulongSessionNodeJson;
import com.galsario.fulong.response.FulongResponse;
import com.galsario.fulong.task.FulongTask;

import app.util.UrlUtils;
import androidx.annotation.Keep;

public class SrsReportTask extends FulongTask {
    private String category;
    private String option;
    private String progress;
    /**
     * Outcome sent to the server: SUCCESS or FAILURE when the report is final, otherwise
     * IN_PROGRESS.
     */
    private SessionRequest.SessionResult result;
    private String srsUid;
    private String srcUid;
    private String error;
    private String extra;
    private String detail;
    private String subCategory;
    private String subOption;
    private String tag;
    /**
     * Seconds since the config's start uptime, set in the Builder constructor unless setUptime
     * overrides it.
     */
    private Long uptime;
    /**
     * Stays null until a reply with result API_OK carries session data.
     */
    private FulongSessionNodeJson.FulongSessionJson session = null;
    /**
     * Commands from the last API_OK reply; the three Boolean getters read from it.
     */
    private FulongCommandJson command = null;

    public static final int EVENT_CODE_11 = 11;
    public static final int EVENT_CODE_21 = 21;
    public static final int EVENT_CODE_16 = 16;
    public static final int EVENT_CODE_29 = 29;
    public static final int EVENT_CODE_26 = 26;
    public static final int EVENT_CODE_28 = 28;
    public static final int EVENT_CODE_18 = 18;
    public static final int EVENT_CODE_19 = 19;

    /**
     * The category and option ints become decimal strings, and the status is sent both as the
     * progress and as input to resultFor. For example, status 2 with result false gives FAILURE,
     * while status 1 gives IN_PROGRESS whatever result is.
     */
    public static SrsReportTask newReport(FulongConfig config, int category, int option, int status, boolean result,
                                          String srcUid, String session) {
        return new Builder(config)
                .setCategory(String.valueOf(category))
                .setOption(String.valueOf(option))
                .setSrcUid(srcUid)
                .setExtra(session)
                .setResult(resultFor(status, result))
                .setProgress(String.valueOf(status))
                .build();
    }

    public static SrsReportTask newInProgressReport(FulongConfig config, int option,
                                                    int status, boolean result, String srcUid,
                                                    String session) {
        // The category is fixed to "8", so only the option, status and ids vary between these
        // reports.
        return new Builder(config)
                .setCategory(String.valueOf(8))
                .setOption(String.valueOf(option))
                .setProgress(String.valueOf(status))
                .setSrcUid(String.valueOf(srcUid))
                .setExtra(session)
                .setResult(resultFor(status, result))
                .build();
    }

    public static SrsReportTask newResultReport(FulongConfig config, int option, boolean result, String deviceUuid,
                                                String item, long amount, long total, String session) {
        // The category is always "1" and the progress always "2", so the result comes straight
        // from the flag. The item, capped by truncate, is sent as the error. The detail joins
        // amount and total, so 5 and 10 become "5,10".
        return new Builder(config)
                .setCategory(String.valueOf(1))
                .setResult(result ? SessionRequest.SessionResult.SUCCESS : SessionRequest.SessionResult.FAILURE)
                .setOption(String.valueOf(option))
                .setProgress(String.valueOf(2))
                .setError(truncate(item))
                .setSrcUid(deviceUuid)
                .setExtra(session)
                .setDetail(amount + "," + total)
                .build();
    }

    @Keep
    public static String truncate(String item) {
        return (item.length() > 255) ? item.substring(0, 255) : item;
    }

    private static SessionRequest.SessionResult resultFor(int progress, boolean result) {
        // Only progress 2 is treated as final. Any other value, such as 0 or 1, gives IN_PROGRESS.
        return (progress == 2) ? (result ? SessionRequest.SessionResult.SUCCESS : SessionRequest.SessionResult.FAILURE) : SessionRequest.SessionResult.IN_PROGRESS;
    }

    /**
     * Collects the report fields, which all start unset except uptime and srsUid. build() checks
     * them and produces the task.
     */
    public static class Builder {
        private FulongConfig config;
        private String category;
        private String option;
        private String progress;
        private SessionRequest.SessionResult result;
        private String srsUid;
        private String srcUid;
        private String error;
        private String extra;
        private String detail;
        private long uptime;
        private String subCategory;
        private String subOption;
        private String tag;

        public Builder(FulongConfig config) {
            this.config = config;
            // The OS uptime minus the start uptime is divided by 1000 with integer division. For
            // example, 125000 - 5000 = 120000 gives 120, and any gap under 1000 gives 0.
            uptime = (OsProvider.getInstance().getOs().getUptime() - config.getStartUptime()) / 1000;
            // Defaults the reporting device id to the config's device UUID; setSrsUid can replace
            // it.
            srsUid = config.getDeviceUuid();
        }

        public SrsReportTask build() {
            // error, extra, detail, subCategory, subOption and tag are optional and may stay null.
            // Every field checked below must be set, or build throws IllegalArgumentException.
            if (config == null) {
                throw new IllegalArgumentException("context is null");
            }
            if (UrlUtils.isEmpty(category)) {
                throw new IllegalArgumentException("category is null");
            }
            if (UrlUtils.isEmpty(option)) {
                throw new IllegalArgumentException("option is null");
            }
            if (UrlUtils.isEmpty(progress)) {
                throw new IllegalArgumentException("progress is null");
            }
            if (UrlUtils.isEmpty(srcUid)) {
                throw new IllegalArgumentException("srcUid is null");
            }
            if (result == null) {
                throw new IllegalArgumentException("result is null");
            }
            if (UrlUtils.isEmpty(srsUid)) {
                throw new IllegalArgumentException("srsUid is null");
            }
            // A report built less than a second after the start uptime has uptime 0 and fails here
            // unless setUptime gives a positive value.
            if (uptime <= 0) {
                throw new IllegalArgumentException("uptime is illegal");
            }
            // Assigning the task's private fields here is allowed because Builder is nested in
            // SrsReportTask.
            SrsReportTask task = new SrsReportTask(config);

            task.category = this.category;
            task.option = this.option;
            task.progress = this.progress;
            task.result = this.result;
            task.srsUid = this.srsUid;
            task.srcUid = this.srcUid;
            task.error = this.error;
            task.extra = this.extra;
            task.detail = this.detail;
            task.uptime = this.uptime;
            task.subCategory = this.subCategory;
            task.subOption = this.subOption;
            task.tag = this.tag;
            return task;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setOption(String option) {
            this.option = option;
            return this;
        }

        public Builder setProgress(String progress) {
            this.progress = progress;
            return this;
        }

        public Builder setResult(SessionRequest.SessionResult result) {
            this.result = result;
            return this;
        }

        public Builder setSrsUid(String srsUid) {
            this.srsUid = srsUid;
            return this;
        }

        public Builder setSrcUid(String srcUid) {
            this.srcUid = srcUid;
            return this;
        }

        public Builder setError(String error) {
            this.error = error;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public Builder setUptime(long uptime) {
            this.uptime = uptime;
            return this;
        }

        public Builder setSubCategory(String subCategory) {
            this.subCategory = subCategory;
            return this;
        }

        public Builder setSubOption(String subOption) {
            this.subOption = subOption;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }

    /**
     * Private, so instances come only from Builder.build() and the factory methods.
     */
    private SrsReportTask(FulongConfig config) {
        super(config);
    }

    public FulongSessionNodeJson.FulongSessionJson getReportSession() {
        return session;
    }

    /**
     * Returns null, not false, until a reply has supplied commands; the same holds for the next
     * two getters.
     */
    public Boolean getCopyPaste() {
        return (command == null) ? null : command.isCopyPaste();
    }

    public Boolean getFileTransfer() {
        return (command == null) ? null : command.isFileTransfer();
    }

    public Boolean getRemotePrint() {
        return (command == null) ? null : command.isRemotePrint();
    }

    @Override
    protected boolean handleResponse(int type, ApiRequest request, int status, FulongResponse response) {
        switch (type) {
            case 0:
                // Several field names differ from the request's names. error goes to item, detail
                // to amount, extra to the session id, subOption to the relay master key,
                // subCategory to the relay record id, and tag to the relay SRS key.
                submitRequest(1,
                        new SessionRequest.SessionBuilder(getClient())
                                .withCategory(category)
                                .withOption(option)
                                .withProgress(progress)
                                .withResult(result)
                                .withSrsDevUuid(srsUid)
                                .withSrcDevUuid(srcUid)
                                .withItem(error)
                                .withAmount(detail)
                                .withSessionId(extra)
                                .withUptime(uptime)
                                .withRelayMasterKey(subOption)
                                .withRelayRecordId(subCategory)
                                .withRelaySrsKey(tag)
                                .build());
                break;

            case 1:
                switch (status) {
                    case STATUS_RECEIVED:
                        switch (response.getResultCode()) {
                            case API_OK:
                                // Replaced on every API_OK reply, even when the reply carries no
                                // commands.
                                command = response.getCommands();

                                // The cast assumes the reply data is a FulongSessionNodeJson; any
                                // other type throws ClassCastException.
                                FulongSessionNodeJson json = (FulongSessionNodeJson) response.getData();
                                if (json != null) {
                                    // A reply without data keeps the session from an earlier
                                    // reply.
                                    session = json.getSession();
                                }
                                break;
                        }
                        break;
                }
                break;
        }

        // The base class handles every callback after the local handling above.
        return super.handleResponse(type, request, status, response);
    }
}
