/*
 * POSTs a permission request for a support session, with the team and session in the path, and
 * parses the reply as FulongRequestPermissionJson.
 */
package com.galsario.fulong.api.src;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.ApiRequest;
import com.galsario.fulong.executor.HttpRequest;
import com.galsario.fulong.json.FulongRequestPermissionJson;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RequestPermissionRequest extends ApiRequest {

    @Override
    public int getApiCode() {
        return 109;
    }

    @Override
    public Type getResponseType() {
        return FulongRequestPermissionJson.class;
    }

    @Override
    public String getApiName() {
        return "request_permission";
    }

    public RequestPermissionRequest(FulongConfig fulongConfig, String teamToken, String sessionToken, long permission, Long unattendedUntil) {
        super(fulongConfig);
        setPathSuffix(String.format(Locale.getDefault(), "/teams/%s/service_desk/support_sessions/%s/permission", teamToken, sessionToken));
        addFormParam("request_permission", String.valueOf(permission));
        // Null leaves unattended_until out entirely. Any other value is read as milliseconds since
        // the epoch, as Date(long) expects.
        if (unattendedUntil != null) {
            // A new formatter is made on each call. Locale.US keeps the digits ASCII, and the time
            // is written in the JVM default time zone as yyyy-MM-dd HH:mm:ss.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            addFormParam("unattended_until", format.format(new Date(unattendedUntil)));
        }
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.POST;
    }
}
