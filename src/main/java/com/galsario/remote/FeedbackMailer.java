/*
 * Builds and sends a feedback email through EmailComposer to the recipient from the email_address
 * string, with an optional file attachment passed with an authority built from the package name.
 * The body is the user's message, optionally led by a device-information block built from string
 * resources, the account host, the package version, build properties and locale; an empty message
 * is replaced by that block alone. Any exception while building or sending is logged and shown as
 * a toast saying no email client was found.
 */
package com.galsario.remote;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.galsario.remote.pcp.v2.R;
import com.galsario.utils.mail.EmailComposer;

import java.io.File;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeedbackMailer {
    private final static Logger logger  = LoggerFactory.getLogger("ST-Main");

    public static void sendFeedbackEmail(Activity contextActivity, String message, boolean appendDeviceInfo, String subject, File attachment) {
        try {
            // The application context must be an AppComponent; its base URL stands in for the
            // company name in the default subject.
            String company = ((AppComponent) contextActivity.getApplicationContext()).getBaseUrl();

            // A null or empty subject falls back to the email_subject resource formatted with that
            // base URL.
            if( TextUtils.isEmpty(subject) ) {
                final String defaultSubject = contextActivity.getResources().getString(R.string.email_subject);
                subject = String.format(defaultSubject, company);
            }

            // Non-empty message with the flag gives device info, a blank line, then the message;
            // without the flag the message is kept as is.
            if( !TextUtils.isEmpty(message) && appendDeviceInfo ) {
                message = buildDeviceInfo(contextActivity) + "\n\n" + message;
            } else if( TextUtils.isEmpty(message) ) {
                message = "";
            }
            // Any null or empty message ends up as the device-information block alone, whatever
            // appendDeviceInfo says.
            if( TextUtils.isEmpty(message) ) {
                message = buildDeviceInfo(contextActivity);
            }
            EmailComposer.Builder builder = new EmailComposer.Builder(contextActivity)
                    .setUserAgent(((AppComponent) contextActivity.getApplicationContext()).getUserAgent())
                    .setBody(message)
                    .setRecipient(contextActivity.getString(R.string.email_address))
                    .setSubject(subject);

            // A missing file or a directory is passed over without error and the email goes out
            // with no attachment.
            if( null != attachment && attachment.exists() && attachment.isFile() ) {
                // For package p the authority passed is "p.provider".
                final String contentProvider = contextActivity.getApplicationInfo().packageName + ".provider";
                builder.addAttachment(attachment, contentProvider);
            }

            EmailComposer composer = builder
                    .build();
            composer.send();
        } catch(Exception e) {
            // Covers failures such as a failed cast or no app to send with; the user sees only the
            // no-client toast.
            logger.error("send email Exception\n", e);
            Toast.makeText(contextActivity, R.string.no_email_client_error, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Builds the block as fixed intro lines, a dashed rule, then login id, app version, device,
     * language and country, each formatted into its own string resource, and a closing rule.
     */
    private static String buildDeviceInfo(Context contextActivity) {
        String deviceInfo = contextActivity.getString(R.string.email_dummy_message_start) + "\n";
        deviceInfo += contextActivity.getString(R.string.enter_your_message);
        deviceInfo += "\n";
        deviceInfo += contextActivity.getString(R.string.no_personal_info);
        deviceInfo += "\n\n\n";
        deviceInfo += contextActivity.getString(R.string.email_from_app);
        deviceInfo += "\n\n\n";
        deviceInfo += "----------------------------------------------";
        deviceInfo += "\n";
        final AccountItem account = ((AppComponent) contextActivity.getApplicationContext()).getAccount();
        String userId = "";
        // If the account or its host is missing, the exception is swallowed and the login id line
        // shows an empty value.
        try {
            if (account.host != null) {
                userId = account.host;
            }
        } catch (Exception ignored) {
            // Do nothing
        }

        deviceInfo += String.format(contextActivity.getString(R.string.email_login_id), userId);
        deviceInfo += "\n";
        // Kept as shown when the package lookup fails.
        String appVersion = "*e.g. Galsario  v*.*.*.*";
        String company = "";
        try {
            final PackageInfo packageInfo            = contextActivity.getPackageManager().getPackageInfo(contextActivity.getPackageName(), 0);
            contextActivity.getPackageManager().getApplicationInfo(contextActivity.getPackageName(), 0);
            company                                    = ((AppComponent) contextActivity.getApplicationContext()).getBaseUrl();
            // For example, base URL x, versionName 1.2 and versionCode 34 give "x v1.2 r34".
            appVersion   = String.format("%1$s v%2$s r%3$s", company,
                    packageInfo.versionName, packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        deviceInfo += String.format(contextActivity.getString(R.string.email_app_version), appVersion);
        deviceInfo += "\n";
        // Joins manufacturer, model, OS release, product, device and hardware into one line, such
        // as "M X/12 P (D - H)".
        final String device = Build.MANUFACTURER + " " + Build.MODEL + "/" +
                Build.VERSION.RELEASE + " " + Build.PRODUCT + " (" + Build.DEVICE + " - " +
                Build.HARDWARE + ")";
        deviceInfo += String.format(contextActivity.getString(R.string.email_device_name), device);
        deviceInfo += "\n";
        final String language = Locale.getDefault().getLanguage();
        deviceInfo += String.format(
                contextActivity.getString(R.string.email_device_language), language);
        deviceInfo += "\n";
        // The country comes from the resources' configuration locale while the language above
        // comes from the default locale, so the two may differ.
        final String countryName = contextActivity.getResources().getConfiguration().locale.getDisplayCountry();
        deviceInfo += String.format(
                contextActivity.getString(R.string.email_country_name), countryName);
        deviceInfo += "\n";
        deviceInfo += "----------------------------------------------";
        deviceInfo += "\n";

        return deviceInfo;
    }
}
