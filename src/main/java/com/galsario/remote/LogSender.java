package com.galsario.remote;

import android.app.Activity;

import com.galsario.remote.mail.LogCompressor;

import java.io.File;

/**
 * Mails the app's log: the log folder is zipped off the main thread, then the feedback mail with
 * the zip attached is handed to the mail app. Without log files the mail goes out with none.
 */
public class LogSender {

    public static void sendLog(final Activity activity, final boolean appendDeviceInfo, final String message) {
        new LogCompressor(((AppComponent) activity.getApplicationContext()).getLogDir(), zipFilePath ->
                activity.runOnUiThread(() -> FeedbackMailer.sendFeedbackEmail(activity, message, appendDeviceInfo, null,
                        zipFilePath == null ? null : new File(zipFilePath))));
    }
}
