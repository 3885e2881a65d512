/*
 * Builds the POST that opens a support session under a team. The private constructor sets the
 * team's support-sessions path, and the nested builder adds form fields to the single request it
 * holds until build returns it. Most setters skip null values, setName also skips empty strings,
 * and setChannelId adds its value unchecked. The response is read as FulongActionSSJson.
 */
package com.galsario.fulong.api.src;

import android.text.TextUtils;

import com.galsario.fulong.FulongConfig;
import com.galsario.fulong.api.FulongApiRequest;
import com.galsario.fulong.executor.HttpRequest.HttpMethod;
import com.galsario.fulong.json.FulongActionSSJson;

import java.lang.reflect.Type;
import java.util.Locale;

public class CreateSSRequest extends FulongApiRequest {
    @Override
    public int getCode() {
        return 90;
    }

    @Override
    public Type getResponseType() {
        return FulongActionSSJson.class;
    }

    @Override
    public String getApiName() {
        return "create_ss";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    private CreateSSRequest(FulongConfig config, String teamCode) {
        super(config);
        // For teamCode "t1" the suffix is "teams/t1/service_desk/support_sessions", the same path
        // SSListRequest reads from.
        setPathSuffix(String.format(Locale.getDefault(), "teams/%s/service_desk/support_sessions", teamCode));
    }

    public static class CreateSSRequestBuilder {
        private CreateSSRequest request;

        public CreateSSRequestBuilder(FulongConfig config, String teamCode) {
            request = new CreateSSRequest(config, teamCode);
        }

        public CreateSSRequestBuilder setAssigneeId(String assignee_id) {
            if (assignee_id != null) {
                request.addFormParam("assignee_id", assignee_id);
            }
            return this;
        }

        public CreateSSRequest build() {
            return request;
        }

        public CreateSSRequestBuilder setChannelId(String channel_id) {
            // No null check is made here, so whatever is passed goes straight to addFormParam.
            request.addFormParam("channel_id", channel_id);
            return this;
        }

        public CreateSSRequestBuilder setExpiresAt(String expires_at) {
            if (expires_at != null) {
                request.addFormParam("expires_at", expires_at);
            }
            return this;
        }

        public CreateSSRequestBuilder setKind(String kind) {
            if (kind != null) {
                request.addFormParam("kind", kind);
            }
            return this;
        }

        public CreateSSRequestBuilder setName(String name) {
            // TextUtils.isEmpty is true for both null and "", so a blank name leaves "name" out
            // entirely; a string of spaces is still sent.
            if (!TextUtils.isEmpty(name)) {
                request.addFormParam("name", name);
            }
            return this;
        }

        public CreateSSRequestBuilder setPriority(String priority) {
            if (priority != null) {
                request.addFormParam("priority", priority);
            }
            return this;
        }
    }
}
