package com.galsario.lookup.json;

import com.galsario.http.base.Response;
import com.galsario.remote.utils.json.GsonHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * A lookup service reply read from its envelope {"result": code, "messages": [...], "data": ...}:
 * the HTTP response it came in, the result code, the messages, the data read into the request's
 * type, and the error that kept it from being read.
 */
public class BaseResponse {
    private final Response httpRes;
    private int result = -1;
    private List<String> msg;
    private Object data;
    private Throwable error;
    private X509Certificate[] certificate;

    public BaseResponse(Response httpRes, Type dataType) {
        this.httpRes = httpRes;
        this.error = httpRes.getError();
        if (httpRes.isSuccessful() && httpRes.getBody() != null) {
            try {
                JsonObject envelope = GsonHolder.getGson().fromJson(httpRes.getBody(), JsonObject.class);
                JsonElement code = envelope.get("result");
                if (code != null && !code.isJsonNull()) {
                    result = code.getAsInt();
                }
                JsonElement messages = envelope.get("messages");
                if (messages != null && !messages.isJsonNull()) {
                    msg = GsonHolder.getGson().fromJson(messages, new TypeToken<List<String>>() {
                    }.getType());
                }
                JsonElement payload = envelope.get("data");
                if (payload != null && !payload.isJsonNull()) {
                    data = GsonHolder.getGson().fromJson(payload, dataType);
                }
            } catch (RuntimeException e) {
                error = e;
            }
        }
    }

    public Response getHttpRes() {
        return httpRes;
    }

    public int getResult() {
        return result;
    }

    public List<String> getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }

    /**
     * True when the reply could not be had or read: a transfer error, a non-2xx status or a body
     * that is not the envelope.
     */
    public boolean isError() {
        return error != null || !httpRes.isSuccessful();
    }

    public X509Certificate[] getCertificate() {
        return certificate;
    }

    public void setCertificate(X509Certificate[] certificate) {
        this.certificate = certificate;
    }
}
