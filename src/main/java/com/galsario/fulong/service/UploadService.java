/*
 * Sends one file to a URL over HttpURLConnection, either on a shared background executor with an
 * optional retry callback or on the caller's thread. An UploadRequest, filled through its builder,
 * carries the URL and file plus optional method, content type, charset and timeouts. UploadTask
 * turns that request into a connection, streams the file, and treats only HTTP 200 as success. For
 * HTTPS, each connection gets a socket factory from this instance's SslConfig, whose listener
 * records the server's certificate chain into this service; the hostname-verify flag is read at
 * each upload.
 */
package com.galsario.fulong.service;

import app.util.UrlUtils;

import com.galsario.fulong.security.CompositeTrustManager;
import com.galsario.fulong.security.FulongHostnameVerifier;
import com.galsario.fulong.security.SslConfig;
import com.galsario.remote.ssl.TlsSocketFactory;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadService {
    private final Logger logger = LoggerFactory.getLogger("ST-Fulong");
    public final static String CHARSET = "utf-8";
    public final static String CONTENT_TYPE_MULTIPART = "multipart/form-data";
    public final static String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    public final static String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";//上传文件类型
    public static final int RESULT_ERROR = -2;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_SUCCESS = 1;

    /**
     * Boundary line parts for the multipart body: each boundary line is "--" + boundary + CRLF,
     * and the closing one adds a trailing "--" before the CRLF.
     */
    private final String boundaryPrefix = "--";
    private final String lineBreak = "\r\n";
    /**
     * Created lazily by uploadAsync and replaced when found shut down, so all async uploads of one
     * service share it.
     */
    private ScheduledExecutorService executor;
    /**
     * Read by every upload: when true, HTTPS connections keep the connection's default hostname
     * verifier instead of FulongHostnameVerifier.
     */
    private boolean skipHostnameVerify;

    /**
     * Registered with certManager in the constructor; each chain it reports overwrites
     * serverCertificates, so only the most recent one is kept.
     */
    private CompositeTrustManager.CertificateListener certCallback = new CompositeTrustManager.CertificateListener() {
        @Override
        public void onServerCertificate(X509Certificate[] certificates, String peerHost) {
            serverCertificates = certificates;
        }
    };

    private SslConfig certManager;
    /**
     * Null until certCallback has reported a chain; written from whatever thread runs the
     * handshake and read by getServerCertificates.
     */
    private X509Certificate[] serverCertificates;
    private HostnameVerifier hostnameVerifier;

    /**
     * The listener is attached before any upload can run, so chains reported for this instance's
     * connections reach serverCertificates.
     */
    public UploadService() {
        certManager = SslConfig.create();
        certManager.setListener(certCallback);
        hostnameVerifier = new FulongHostnameVerifier();
    }

    /**
     * Delegates to the SslConfig that supplies the socket factory for HTTPS uploads.
     */
    public void addCertificate(String alias, X509Certificate certificate) {
        certManager.addCertificate(alias, certificate);
    }

    public void setSkipHostnameVerify(boolean skipHostnameVerify) {
        this.skipHostnameVerify = skipHostnameVerify;
    }

    /**
     * Fire-and-forget: queued like uploadAsync but with no callback, so a failure is only logged
     * and never retried.
     */
    public void upload(UploadRequest request) {
        uploadAsync(request, null);
    }

    /**
     * The task runs on the shared executor and this method returns at once; the callback, if any,
     * is invoked on the executor thread.
     */
    public void uploadAsync(UploadRequest request, UploadCallback callback) {
        logger.trace("");
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newScheduledThreadPool(0);
        }

        executor.submit(new UploadTask(request, callback));
    }

    /**
     * Runs the upload on the calling thread with no callback or retry; any exception, such as a
     * malformed URL or an unreadable file, is logged and reported as false, the same as a non-200
     * response.
     */
    public boolean uploadSync(UploadRequest request) {
        logger.trace("");
        UploadTask uploadTask = new UploadTask(request);
        boolean succ = false;
        try {
            succ = uploadTask.doUpload();
        } catch (Exception e) {
            logger.error("upload error:{}", e.getMessage(), e);
        }

        return succ;
    }

    /**
     * Returns the stored array reference itself, not a copy; null before any chain is reported.
     */
    public X509Certificate[] getServerCertificates() {
        return serverCertificates;
    }

    /**
     * Plain holder read by UploadTask: null timeouts leave the connection defaults, and an empty
     * method, charset or content type falls back to PUT, utf-8 and multipart/form-data.
     */
    public static class UploadRequest {
        int taskId;
        String url;
        File file;
        String charset;
        String contentType;
        String method;
        Integer readTimeout;
        Integer connectTimeout;
        /**
         * When true, no Content-Type header is sent and the file is written as a raw body, even if
         * contentType was set.
         */
        boolean skipContentType;

        public static class UploadRequestBuilder {
            /**
             * The builder fills a single instance and build returns that same object, so setters
             * called after build still change it.
             */
            private UploadRequest request = new UploadRequest();

            public UploadRequestBuilder(String url, File file) {
                request.url = url;
                request.file = file;
                // Derived from the URL plus the file name, so two requests for the same URL and
                // file name get the same id; file must be non-null here.
                request.taskId = (url + file.getName()).hashCode();
            }

            public UploadRequest build() {
                return request;
            }

            public UploadRequestBuilder setCharset(String charset) {
                request.charset = charset;
                return this;
            }

            public UploadRequestBuilder setConnectTimeout(int timeout) {
                request.connectTimeout = timeout;
                return this;
            }

            public UploadRequestBuilder setContentType(String contentType) {
                request.contentType = contentType;
                return this;
            }

            public UploadRequestBuilder setSkipContentType(boolean skipContentType) {
                request.skipContentType = skipContentType;
                return this;
            }


            public UploadRequestBuilder setMethod(String method) {
                request.method = method;
                return this;
            }

            public UploadRequestBuilder setReadTimeout(int timeout) {
                request.readTimeout = timeout;
                return this;
            }
        }
    }


    /**
     * An inner class so that it can use the service's certManager, hostnameVerifier and
     * skipHostnameVerify.
     */
    private class UploadTask implements Runnable {
        private final UploadRequest request;
        private UploadCallback callback;

        public UploadTask(UploadRequest request) {
            this(request, null);
        }

        public UploadTask(UploadRequest request, UploadCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        private boolean doUpload() throws Exception {
            boolean succ = false;
            // A fresh random boundary is made per attempt, so each retry in run sends a different
            // one.
            String BOUNDARY = UUID.randomUUID().toString();
            URL url = new URL(request.url);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
            // Only HTTPS connections get the TLS factory and verifier; plain http URLs skip all
            // certificate handling.
            if (conn instanceof HttpsURLConnection) {
                TlsSocketFactory tlsSocketFactory = new TlsSocketFactory(certManager.getSocketFactory());
                ((HttpsURLConnection) conn).setSSLSocketFactory(tlsSocketFactory);
                if (!skipHostnameVerify) {
                    ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
                }
            }
            conn.setDoOutput(true);//允许输出流
            conn.setDoInput(true);//允许输入流
            conn.setUseCaches(false);//不允许使用缓存
            if (request.readTimeout != null) {
                conn.setReadTimeout(request.readTimeout);
            }
            if (request.connectTimeout != null) {
                conn.setConnectTimeout(request.connectTimeout);
            }
            // A null or empty method means PUT.
            conn.setRequestMethod(UrlUtils.isEmpty(request.method) ? "PUT" : request.method);//请求方式
            // The charset appears only in the multipart part header; the request's own
            // Content-Type carries none.
            String charset = UrlUtils.isEmpty(request.charset) ? CHARSET : request.charset;
            String contentType;
            if (!request.skipContentType) {
                contentType = UrlUtils.isEmpty(request.contentType) ?
                        CONTENT_TYPE_MULTIPART : request.contentType;
                // The boundary is appended only on an exact match: "multipart/form-data" gives
                // "multipart/form-data;boundary=<uuid>", while any other value, even one differing
                // only in case, is sent as given.
                if (CONTENT_TYPE_MULTIPART.equals(contentType)) {
                    conn.setRequestProperty("Content-Type", contentType + ";boundary=" + BOUNDARY);
                } else {
                    conn.setRequestProperty("Content-Type", contentType);
                }
            } else {
                contentType = null;
            }
            for (String key : conn.getRequestProperties().keySet()) {
                conn.getRequestProperty(key);
            }
            // Opening the output stream sends the request headers, so every header and the method
            // must be set before this line.
            try (DataOutputStream outStream = new DataOutputStream(conn.getOutputStream())) {

                try (FileInputStream fileInputStream = new FileInputStream(request.file)) {

                    //分割请求正文内容
                    StringBuffer sb = null;
                    // For multipart, the body is a boundary line, a part named "file" carrying the
                    // file's name, an octet-stream Content-Type, a blank line, the raw bytes, then
                    // CRLF and the closing boundary. For other content types the body is the file
                    // bytes alone.
                    if (CONTENT_TYPE_MULTIPART.equals(contentType)) {

                        sb = new StringBuffer();
                        sb.append(boundaryPrefix).append(BOUNDARY).append(lineBreak);
                        sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + request.file.getName() + "\"" + lineBreak);
                        sb.append("Content-Type: " + CONTENT_TYPE_OCTET_STREAM + "; charset=" + charset + lineBreak);
                        sb.append(lineBreak);
                        outStream.write(sb.toString().getBytes());
                    }
                    //直接上传文件流
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // Copies in 1024-byte chunks; an empty file writes nothing here, which leaves
                    // a multipart body with an empty part.
                    while ((len = fileInputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }

                    fileInputStream.close();

                    if (CONTENT_TYPE_MULTIPART.equals(contentType)) {
                        //请求结尾
                        outStream.write(lineBreak.getBytes());
                        byte[] end_data = (boundaryPrefix + BOUNDARY + boundaryPrefix + lineBreak).getBytes();
                        outStream.write(end_data);
                    }
                    outStream.flush();
                    outStream.close();

                    //得到响应码
                    int res = conn.getResponseCode();
                    logger.info("upload result:{}", res);
                    succ = (res == HttpURLConnection.HTTP_OK);
                }
            }
            } finally {
                // Runs even when writing or reading throws, so the connection is released before
                // the exception reaches the caller.
                conn.disconnect();
            }
            return succ;
        }

        /**
         * Holds the retry loop around doUpload for the async path; uploadSync bypasses it and
         * calls doUpload directly.
         */
        @Override
        public void run() {
            logger.trace("+");
            try {
                boolean doRetry;
                // Each pass runs a full new upload. The loop repeats only when onFailure returns
                // true, so without a callback a failure is never retried.
                do {
                    doRetry = false;
                    try {
                        boolean result = doUpload();
                        if (callback != null) {
                            if (result) {
                                callback.onSuccess(request);
                            } else {
                                doRetry = callback.onFailure(request, "http response not 200");
                            }
                        }
                    } catch (Throwable e) {
                        // Throwable is caught here, so an exception from doUpload, or from
                        // onSuccess inside the try, is logged and passed to onFailure.
                        logger.error("upload failed! - {}", e.getMessage());
                        if (callback != null) {
                            doRetry = callback.onFailure(request, e.getMessage());
                        }
                    }
                } while (doRetry);
            } catch (Exception e) {
                // Reached when onFailure itself throws from the catch above; the retry loop then
                // ends.
                logger.error("Execute upload task failed - {}", e.getMessage());
            }
        }
    }

    /**
     * The return value of onFailure decides whether UploadTask repeats the upload. It is called
     * both for non-200 responses and for exceptions, with the exception message as the text.
     */
    public interface UploadCallback {
        void onSuccess(UploadRequest request);

        boolean onFailure(UploadRequest request, String message);
    }
}
