/*
 * Converts the library's own Request into OkHttp requests and encodes parameter maps, in UTF-8, as
 * form bodies or as URL-encoded bytes. toOkHttpRequest copies the headers and URL, then picks the
 * body from the HTTP method. POST and PUT get a form body built by toFormBody. None of the methods
 * keep any state.
 */
package com.galsario.http.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequestUtils {

  private static final String CHARSET_NAME = "UTF-8";


  /**
   * Null values are skipped and a null map gives an empty form body.
   */
  public static RequestBody toFormBody(Map<String, String> params) {
    FormBody.Builder builder = new FormBody.Builder(Charset.forName(CHARSET_NAME));
    if (params != null) {
      for (String key : params.keySet()) {
        String value = params.get(key);
        if (value != null) {
          builder.add(key, value);
        }
      }
    }

    return builder.build();
  }


  /**
   * Example: {"a": "1 2", "b": null, "": "x"} gives "a=1+2", because entries with a null value or
   * empty key are dropped and URLEncoder turns spaces into plus signs. Pairs follow the map's
   * iteration order.
   */
  public static byte[] encodeParams(Map<String, String> params)
      throws UnsupportedEncodingException {
    StringBuilder encodedParams = new StringBuilder();

    if (params != null && !params.isEmpty()) {
      for (String key : params.keySet()) {
        String value = params.get(key);
        if (UrlUtils.isEmpty(key) || value == null) {
          // 空的key或者value不添加
          continue;
        }

        if (encodedParams.length() > 0) {
          encodedParams.append("&");
        }
        encodedParams.append(URLEncoder.encode(key, CHARSET_NAME));
        encodedParams.append("=");
        encodedParams.append(URLEncoder.encode(value, CHARSET_NAME));
      }
    }

    // URLEncoder output is all ASCII, so the bytes match for any ASCII-compatible default charset.
    return encodedParams.toString().getBytes();
  }

  public static Request toOkHttpRequest(com.galsario.http.base.Request request) {
    Request.Builder builder = new Request.Builder();
    if (request != null) {
      if (request.getHeaders() != null) {
        for (String key : request.getHeaders().keySet()) {
          String value = request.getHeaders().get(key);
          if (value == null) {
            continue;
          }
          // header() replaces any earlier value of the same name, so each name is sent once.
          builder.header(key, value);
        }
      }

      builder.url(request.buildUrl());

      // GET and DELETE carry no body; the request parameters only reach the body for POST and PUT.
      switch (request.getMethod()) {
        case GET:
          builder.get();
          break;
        case POST:
          builder.post(toFormBody(request.getParams()));
          break;
        case PUT:
          builder.put(toFormBody(request.getParams()));
          break;
        case DELETE:
          builder.delete();
          break;
      }

      // The symbol becomes the OkHttp tag on the built request.
      builder.tag(request.getSymbol());
    }
    return builder.build();
  }

}
