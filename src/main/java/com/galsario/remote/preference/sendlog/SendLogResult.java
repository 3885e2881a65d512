/*
 * Outcome of a send-log run: result code 0 carries a log id, 1 carries the upload's error code,
 * 100 and 101 mark lookup and upload failures, and the agent uses -1 for a cancel.
 */
package com.galsario.remote.preference.sendlog;

import com.galsario.remote.BaseResult;
import com.galsario.remote.utils.log.LogUploadTask;

public class SendLogResult extends BaseResult {
    public static final int LOOKUP_FAILED = 100;
    public static final int UPLOAD_FAILED = 101;

    private String logId;
    /**
     * Set only by ofCode, while logId is set only by ofLogId.
     */
    private Integer code;
    private LogUploadTask task;

    public SendLogResult(int resultCode) {
        super(resultCode);
    }

    public static SendLogResult ofCode(Integer code, LogUploadTask task) {
        SendLogResult sendLogResult = new SendLogResult(1);
        sendLogResult.code = code;
        sendLogResult.task = task;
        return sendLogResult;
    }

    public static SendLogResult ofLogId(String logId, LogUploadTask task) {
        SendLogResult sendLogResult = new SendLogResult(0);
        sendLogResult.logId = logId;
        sendLogResult.task = task;
        return sendLogResult;
    }

    public Integer getCode() {
        return code;
    }

    public String getLogId() {
        return logId;
    }

    public LogUploadTask getTask() {
        return task;
    }
}
