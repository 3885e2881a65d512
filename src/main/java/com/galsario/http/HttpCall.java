/*
 * Wraps one of two HTTP call implementations behind the Call interface and can trace how long each
 * call takes. The constructor picks the delegate from callType, and cancel, execute, getRequest
 * and enqueue all forward to it. execute and enqueue add a timing trace line with method and URL
 * when the config enables showCallTimeUsed.
 */
package com.galsario.http;

import java.io.IOException;

import com.galsario.http.base.Call;
import com.galsario.http.base.Callback;
import com.galsario.http.base.Request;
import com.galsario.http.base.Response;
import com.galsario.http.httpconnection.HttpConnectionCall;
import com.galsario.http.okhttp.OkHttpRequest;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class HttpCall implements Call {

    private final static Logger LOGGER = LoggerFactory.getLogger("ST-HTTP");
    private com.galsario.http.base.Call delegate;
    private HttpConfig config;

    /**
     * A callType of 1 builds an OkHttpRequest on the given client and 2 builds an
     * HttpConnectionCall that also reads config; any other value throws IllegalArgumentException.
     * config must not be null, since execute and enqueue read it.
     */
    public HttpCall(int callType, Request request, OkHttpClient client, HttpConfig config) {
        this.config = config;
        switch (callType) {
            case 1:
                delegate = new OkHttpRequest(client,request);
                break;
            case 2:
                delegate = new HttpConnectionCall(request,config);
                break;
            default:
                throw new IllegalArgumentException("Unsupported type: "+callType);
        }
    }

    @Override
    public void cancel() {
        LOGGER.info("cancel");
        delegate.cancel();
    }

    @Override
    public Response execute() {
        // The measured time covers the whole blocking delegate call; the trace line takes its
        // method and URL from the delegate's request at log time.
        long start = System.currentTimeMillis();;
        Response resp = delegate.execute();
        if (config.isShowCallTimeUsed()) LOGGER.trace("{}({}) used {} ms",getRequest().getMethod().value,getRequest().buildUrl(),
                (System.currentTimeMillis()-start));
        return resp;
    }

    @Override
    public Request getRequest() {
        return delegate.getRequest();
    }

    @Override
    public void enqueue(final Callback callback) {
        // The start is taken before handing off to the delegate, so the logged time runs from
        // enqueue until the delegate's callback. It is logged before the caller's callback runs,
        // so the caller's own work is not counted.
        final long start = System.currentTimeMillis();;
        delegate.enqueue(new Callback(){

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (config.isShowCallTimeUsed()) LOGGER.trace("{}({}) used {} ms",getRequest().getMethod().value,getRequest().buildUrl(),
                        (System.currentTimeMillis()-start));
                // A null callback is allowed: the timing is still logged and the result is
                // dropped.
                if (callback != null) callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (config.isShowCallTimeUsed()) LOGGER.trace("{}({}) used {} ms",getRequest().getMethod().value,getRequest().buildUrl(),
                        (System.currentTimeMillis()-start));
                if (callback != null) callback.onFailure(call, e);
            }
        });
    }
}
