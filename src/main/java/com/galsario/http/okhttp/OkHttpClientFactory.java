/*
 * Builds a configured OkHttpClient from an HttpConfig in one pass, with no state kept between
 * calls. The timeouts, logging interceptor and retry flag are set first. SSL, proxy and
 * hostname-verifier settings are then applied only when the config supplies them. Proxy basic
 * authentication is wired in last, when the config has both a proxy name and a password.
 */
package com.galsario.http.okhttp;

import com.galsario.http.HttpConfig;
import com.galsario.http.LoggingInterceptor;
import com.galsario.http.utils.UrlUtils;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * OkHttpClient Build Factory.
 *
 */
public class OkHttpClientFactory {

  public static OkHttpClient buildClient(final HttpConfig httpConfig) {
    final OkHttpClient.Builder builder = new OkHttpClient.Builder();

    // The connect, read and write timeouts all take the config's connect-timeout value, in
    // milliseconds.
    builder.connectTimeout(httpConfig.getConnectTimeout(), TimeUnit.MILLISECONDS)
        .readTimeout(httpConfig.getConnectTimeout(), TimeUnit.MILLISECONDS)
        .writeTimeout(httpConfig.getConnectTimeout(), TimeUnit.MILLISECONDS)
        .addInterceptor(new LoggingInterceptor().setLogLevel(httpConfig.getLogLevel()))
        .retryOnConnectionFailure(httpConfig.isRetryOnConnectionFailure());

    if (httpConfig.getSslContext() != null) {
      builder.sslSocketFactory(httpConfig.getSslContext().getSocketFactory(),
          httpConfig.getSslContext().getTrustManager());
    }

    // With the proxy disabled, NO_PROXY makes connections go direct instead of through any
    // system-wide proxy selector.
    if (!httpConfig.isEnableProxy()) {
      builder.proxy(Proxy.NO_PROXY);
    }

    // The disable flag is checked first, so a custom verifier in the config is ignored while the
    // flag is set.
    if (httpConfig.isDisableHostnameVerifier()) {
      builder.hostnameVerifier(HttpConfig.ALLOW_ALL_HOSTNAME_VERIFIER);
    } else if (httpConfig.getHostnameVerifier() != null) {
      builder.hostnameVerifier(httpConfig.getHostnameVerifier());
    }

    // 代理用户名和密码
    if (!UrlUtils.isEmpty(httpConfig.getProxyName()) && !UrlUtils
        .isEmpty(httpConfig.getProxyPwd())) {
      builder.proxyAuthenticator((Route route, Response response) ->
              authenticateProxy(httpConfig, route, response));
    }

    return builder.build();
  }


  /**
   * Answers a proxy challenge by repeating the challenged request with a Basic Proxy-Authorization
   * header built from the configured name and password.
   */
  private static Request authenticateProxy(final HttpConfig httpConfig,
      Route route, Response response)
      throws IOException {
    String localUserAndPWD =
        Credentials.basic(
            httpConfig.getProxyName(),
            httpConfig.getProxyPwd());

    return response.request().newBuilder()
        .header("Proxy-Authorization", localUserAndPWD).build();
  }

}
