/*
 * Builds a mail intent and launches it through a chooser. The Builder keeps the fields and turns
 * each attachment file into a content Uri as soon as it is added. build() picks the send action
 * from the attachment count and adds the read grant only when files are attached. send() then
 * starts the chooser from the same context the Builder was given.
 */
package com.galsario.utils.mail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * An email handed to the device's mail app (ACTION_SEND, or ACTION_SEND_MULTIPLE with
 * attachments): recipient, subject, body, the app's own support address as CC (setUserAgent) and
 * files shared through a FileProvider authority.
 */
public class EmailComposer {
    private final Context context;
    private final Intent intent;

    private EmailComposer(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * Starts the mail app chooser; throws ActivityNotFoundException when there is no mail app.
     */
    public void send() {
        Intent chooser = Intent.createChooser(intent, null);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static class Builder {
        private final Context context;
        private String recipient;
        private String subject;
        private String body;
        private String userAgent;
        private final ArrayList<Uri> attachments = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRecipient(String recipient) {
            this.recipient = recipient;
            return this;
        }

        public Builder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder addAttachment(File file, String authority) {
            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside the paths configured for the authority, so a bad file fails here rather than
            // in build().
            attachments.add(FileProvider.getUriForFile(context, authority, file));
            return this;
        }

        public EmailComposer build() {
            // Two or more files need ACTION_SEND_MULTIPLE with a list extra. Zero or one file use
            // ACTION_SEND, so one attachment becomes a single EXTRA_STREAM Uri below.
            Intent intent = new Intent(attachments.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            if (recipient != null) {
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
            }
            if (userAgent != null) {
                intent.putExtra(Intent.EXTRA_CC, new String[]{userAgent});
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            if (attachments.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, attachments.get(0));
            } else if (attachments.size() > 1) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
            }
            if (!attachments.isEmpty()) {
                // Without this grant the mail app cannot open the content Uris of the attachments.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return new EmailComposer(context, intent);
        }
    }
}
