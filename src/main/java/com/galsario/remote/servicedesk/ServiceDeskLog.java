/*
 * Converts server log records into display entries by cutting tagged sections out of each record's
 * log text and copying its time and log id across. Each tag pair fills exactly one field, so a
 * record that lacks a pair leaves that field with whatever extractBetween returns for it.
 */
package com.galsario.remote.servicedesk;

import com.galsario.fulong.json.FulongSSInsertLogJson;
import com.galsario.remote.utils.StringUtils;
import com.galsario.remote.utils.ValidationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceDeskLog implements Serializable {
    public String summary;
    public String date;
    public String detail;
    public String remark;
    public String time;
    public String supportSessionLogId;
    public String content;

    /**
     * A null input list returns null rather than an empty list, so callers must handle both. Null
     * entries are skipped, so the output can be shorter than the input.
     */
    public static List<ServiceDeskLog> fromLogs(List<FulongSSInsertLogJson> logs) {
        if (logs == null) return null;

        List<ServiceDeskLog> logList = new ArrayList<>();
        for (FulongSSInsertLogJson log : logs) {
            if (log == null) continue;
            ServiceDeskLog logItem = new ServiceDeskLog();
            // getLog() is read again for each tag pair, and each pair is searched on its own, so
            // the order of the sections in the text does not matter.
            logItem.summary = ValidationUtils.extractBetween(log.getLog(), "<s1>", "</s1>");
            logItem.date = ValidationUtils.extractBetween(log.getLog(), "<d1>", "</d1>");
            logItem.detail = ValidationUtils.extractBetween(log.getLog(), "<s2>", "</s2>");
            logItem.remark = ValidationUtils.extractBetween(log.getLog(), "<s3>", "</s3>");
            logItem.content = ValidationUtils.extractBetween(log.getLog(), "<c1>", "</c1>");
            // Content is trimmed and every remaining space becomes &nbsp;, so "  a b " turns into
            // "a&nbsp;b". Empty content is left as extracted.
            if (!StringUtils.isEmpty(logItem.content)) {
                logItem.content = logItem.content.trim().replaceAll(" ", "&nbsp;");
            }
            // Time and log id are copied unchanged, unlike the tagged fields.
            logItem.time = log.getTime();
            logItem.supportSessionLogId = log.getSupportSessionLogId();
            logList.add(logItem);
        }
        return logList;
    }
}
