/*
 * Adapts one base Request to a single OkHttp call, offering blocking, asynchronous and cancel
 * operations behind the Call interface. The constructor converts the request and creates the
 * OkHttp call at once. execute and enqueue then run that same call, and each turns the OkHttp
 * response into a base Response carrying the status, message, body stream and a flattened header
 * map. An OkHttp call may run only once, so each instance serves one execute or one enqueue.
 */
package com.galsario.http.okhttp;

import com.galsario.http.base.Call;
import com.galsario.http.base.Callback;
import com.galsario.http.base.Request;
import com.galsario.http.base.Response;
import com.galsario.http.utils.HttpRequestUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class OkHttpRequest implements Call {

  private OkHttpClient client;
  private okhttp3.Call call;
  private Request request;

  public OkHttpRequest(OkHttpClient okHttpClient, Request request) {
    this.request = request;
    this.client = okHttpClient;
    call = client.newCall(HttpRequestUtils.toOkHttpRequest(request));
  }

  /**
   * Flattens the headers to one value per name; OkHttp's header(name) returns the last value, so
   * repeated headers keep only their final value. A null response yields null rather than an empty
   * map.
   */
  private Map<String, String> extractHeaders(okhttp3.Response okHttpResponse) {
    if (okHttpResponse != null && okHttpResponse.headers() != null) {
      Map<String, String> headers = new HashMap<>(8);
      for (String key : okHttpResponse.headers().names()) {
        String value = okHttpResponse.header(key);
        if (value != null) {
          headers.put(key, value);
        }
      }
      return headers;
    } else {
      return null;
    }
  }

  @Override
  public void cancel() {
    if (call != null) {
      call.cancel();
    }
  }

  @Override
  public Response execute() {
    try {
      // The body stream is handed on unread, so the returned Response is left to consume and close
      // it.
      okhttp3.Response okHttpResponse = call.execute();
      InputStream in = okHttpResponse.body() == null ? null : okHttpResponse.body().byteStream();
      return Response.fromStream(okHttpResponse.code(), okHttpResponse.message(), in, this,
          extractHeaders(okHttpResponse));
    } catch (IOException e) {
      // Network failures are returned as an error Response instead of being thrown, so callers
      // check the response rather than catch.
      return Response.ofError(this, e);
    }
  }

  @Override
  public Request getRequest() {
    return request;
  }


  @Override
  public void enqueue(final Callback callback) {
    // The OkHttp callback runs on OkHttp's dispatcher thread, so the given callback is invoked
    // there too.
    call.enqueue(new okhttp3.Callback() {
      @Override
      public void onFailure(okhttp3.Call call, IOException e) {
        if (callback != null) {
          callback.onFailure(OkHttpRequest.this, e);
        }
      }

      @Override
      public void onResponse(okhttp3.Call call, okhttp3.Response okHttpResponse)
          throws IOException {

        InputStream in =
            okHttpResponse.body() == null ? null : okHttpResponse.body().byteStream();

        if (callback != null) {
          callback.onResponse(OkHttpRequest.this,
              Response.fromStream(okHttpResponse.code(), okHttpResponse.message(), in,
                  OkHttpRequest.this, extractHeaders(okHttpResponse)));
        } else {
          // With no callback to take the body, the response is closed here so its connection is
          // released.
          okHttpResponse.close();
        }

      }
    });
  }


}
