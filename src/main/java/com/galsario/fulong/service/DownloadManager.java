/*
 * Downloads a URL to a file over HTTP or HTTPS with resume: each attempt asks for the bytes after
 * the file's current length, and it appends only when the server answers with a usable partial
 * response. Attempts run either on the caller's thread, as a single attempt in downloadSync, or on
 * a cached thread pool through download and downloadAsync, where a DownloadListener decides
 * retries and hears of completion. HTTPS trust comes from a caller-supplied trust manager when one
 * is set, and otherwise from an SslConfig whose listener records the last server chain it checked.
 */
package com.galsario.fulong.service;

import com.galsario.fulong.security.CompositeTrustManager;
import com.galsario.fulong.security.FulongHostnameVerifier;
import com.galsario.fulong.security.SslConfig;
import com.galsario.remote.ssl.TlsSocketFactory;

import app.util.UrlUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadManager {
    private final Logger logger = LoggerFactory.getLogger("ST-Fulong");

    public static class TaskInfo {
        private URL srcUrl;
        private File dstFile;
        /**
         * Null timeouts leave the connection's own defaults in place.
         */
        private Integer readTimeout;
        private Integer connectionTimeout;

        public File getDstFile() {
            return dstFile;
        }

        public URL getSrcUrl() {
            return srcUrl;
        }

        @Override
        public String toString() {
            return "TaskInfo{" +
                    "srcUrl=" + srcUrl +
                    ", dstFile=" + dstFile +
                    ", readTimeout=" + readTimeout +
                    ", connectionTimeout=" + connectionTimeout +
                    '}';
        }

        public static class TaskInfoBuilder {
            /**
             * build returns this same object, so setters called after build still change the built
             * TaskInfo.
             */
            private TaskInfo info = new TaskInfo();

            public TaskInfoBuilder(URL srcUrl, File dstFile) {
                info.srcUrl = srcUrl;
                info.dstFile = dstFile;
            }

            public TaskInfo build() {
                return info;
            }

            public TaskInfoBuilder setConnectionTimeout(int msec) {
                info.connectionTimeout = msec;
                return this;
            }

            public TaskInfoBuilder setReadTimeout(int msec) {
                info.readTimeout = msec;
                return this;
            }
        }
    }


    private class DownloadTask implements Runnable {
        private final TaskInfo info;
        private final DownloadListener listener;

        public DownloadTask(TaskInfo info) {
            this(info, null);
        }

        public DownloadTask(TaskInfo info, DownloadListener listener) {
            this.info = info;
            this.listener = listener;
        }

        private boolean performDownload() throws IOException {
            logger.trace("+ connect info:{}", info);

            final HttpURLConnection connection = (HttpURLConnection) info.srcUrl.openConnection();
            if (connection instanceof HttpsURLConnection) {
                // A caller-supplied trust manager gets a fresh TLS context on every attempt and
                // always gets the hostname verifier, whatever skipHostnameCheck says. Setup errors
                // are only logged, and the connection goes ahead with the socket factory it
                // already had.
                if (trustManager != null) {
                    try {
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        sslContext.init(null, new X509TrustManager[]{trustManager}, null);

                        ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                        ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
                    } catch (Exception e) {
                        logger.warn("Failed to setup https connection - {}", e.getMessage());
                    }
                } else {
                    // Without a caller trust manager, the SslConfig factory is wrapped in
                    // TlsSocketFactory; handshakes on this path reach sslConfig's listener and so
                    // update getServerCertificates.
                    TlsSocketFactory tlsSocketFactory = new TlsSocketFactory(sslConfig.getSocketFactory());
                    ((HttpsURLConnection) connection).setSSLSocketFactory(tlsSocketFactory);
                    if (!skipHostnameCheck) {
                        ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
                    }
                }
            }
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            if (info.readTimeout != null) {
                connection.setReadTimeout(info.readTimeout);
            }
            if (info.connectionTimeout != null) {
                connection.setConnectTimeout(info.connectionTimeout);
            }
            // Resume from the current length of the destination file
            connection.setRequestProperty("RANGE", "bytes=" + info.dstFile.length() + "-");
            connection.connect();
            logger.trace("url:{} {} {}", info.getSrcUrl(), connection.getResponseCode(), connection.getResponseMessage());
            String rangeResponse = connection.getHeaderField("Accept-Ranges");
            long contentLength = connection.getContentLength();
            logger.trace("range response:{}", rangeResponse);
            String contentRangeFormat = connection.getHeaderField("Content-Range");
            // Appending needs all three conditions: Accept-Ranges present and not "none", status
            // 206, and a Content-Range header. Otherwise the file is rewritten from the start.
            boolean rangeSupport = !UrlUtils.isEmpty(rangeResponse) && !rangeResponse.equals("none")
                    && connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL
                    && !UrlUtils.isEmpty(contentRangeFormat);
            if (rangeSupport) {
                logger.trace("range response:{}", rangeResponse);
                // The total size follows the slash, so "bytes 100-999/1000" gives 1000, and
                // success is judged against the whole file rather than the 900 bytes sent.
                contentLength = Long.parseLong(contentRangeFormat.split("/")[1]);
            }

            InputStream in = null;
            FileOutputStream fout = null;

            try {
                in = connection.getInputStream();
                in = new BufferedInputStream(in);
                // The append flag equals rangeSupport, so a 200 reply truncates the partial file
                // before writing.
                fout = new FileOutputStream(info.dstFile, rangeSupport);
                byte data[] = new byte[10000];
                int total = 0;
                int count;

                while ((count = in.read(data)) > 0) {
                    total += count;
                    fout.write(data, 0, count);
                }
                logger.trace("url:{} total:{}", info.getSrcUrl(), total);
                fout.flush();
                logger.trace("-");
                // Worked case: a 100-byte partial file and a 206 reply carrying 900 bytes leave
                // 1000 bytes, which matches 1000. With no known length (-1), any completed read
                // counts as success.
                if (contentLength != -1) {
                    return info.dstFile.length() == contentLength;
                }
                return true;
            } catch (IOException e) {
                logger.error("Download file error!", e);
                return false;
            } finally {
                if (fout != null) {
                    fout.close();
                }
                if (in != null) {
                    in.close();
                }
                connection.disconnect();
            }
        }

        @Override
        public void run() {
            logger.trace("+");
            try {
                boolean doDownload = true;

                // Each pass calls performDownload again, and that resumes from whatever earlier
                // attempts left in the file.
                while (doDownload) {
                    try {
                        boolean success = performDownload();
                        // Without a listener there is exactly one attempt, whatever its outcome.
                        if (listener == null) {
                            break;
                        }

                        if (success) {
                            listener.onComplete(info);
                            break;
                        } else {
                            boolean retry = listener.shouldRetry(info, "");
                            logger.trace("download retry:{}", retry);
                            if (!retry) {
                                break;
                            }
                        }
                    } catch (Throwable th) {
                        logger.error("download failed! - {}", th.getMessage());

                        if (listener != null) {
                            boolean retry = listener.shouldRetry(info, th.getMessage());
                            logger.trace("download retry:{}", retry);
                            if (!retry) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            } catch (Exception ie) {
                logger.error("Execute download task failed - {}", ie.getMessage());
            }
            logger.trace("-");
        }
    }

    public interface DownloadListener {
        void onComplete(TaskInfo info);
        boolean shouldRetry(TaskInfo info, String message);
    }

    private boolean skipHostnameCheck;
    private ExecutorService executor;
    private SslConfig sslConfig;
    private X509TrustManager trustManager;
    /**
     * Overwritten by every server check made through sslConfig's listener, so it holds the most
     * recently seen chain from any task, not one tied to a particular download.
     */
    private X509Certificate[] serverCertificates;
    private HostnameVerifier hostnameVerifier;


    public DownloadManager() {
        sslConfig = SslConfig.create();
        sslConfig.setListener(new CompositeTrustManager.CertificateListener() {
            @Override
            public void onServerCertificate(X509Certificate[] x509Certificates, String authType) {
                serverCertificates = x509Certificates;
            }
        });

        hostnameVerifier = new FulongHostnameVerifier();
    }

    public void addTrustedCertificate(final String alias, final X509Certificate certificate) {
        sslConfig.addCertificate(alias, certificate);
    }

    public void setSkipHostnameCheck(boolean skipHostnameCheck) {
        this.skipHostnameCheck = skipHostnameCheck;
    }

    /**
     * Runs the task on the pool with no listener: it returns at once, makes one attempt and
     * reports no result.
     */
    public void download(TaskInfo info) {
        downloadAsync(info, null);
    }

    public void downloadAsync(TaskInfo info, DownloadListener listener) {
        logger.trace("info:{}", info);
        // The pool is created lazily and recreated after shutdown, so the manager can be reused.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new DownloadTask(info, listener));
    }

    public boolean downloadSync(TaskInfo info) {
        logger.trace("info:{}", info);
        try {
            // A single attempt on the caller's thread, with no listener and no retries.
            return new DownloadTask(info).performDownload();
        } catch (IOException ie) {
            logger.error("download error:{}", ie.getMessage());
            return false;
        }
    }

    public X509Certificate[] getServerCertificates() {
        return serverCertificates;
    }

    /**
     * Once this is set, HTTPS downloads no longer use sslConfig or the certificates added to it.
     */
    public void setTrustManager(X509TrustManager trustManager) {
        this.trustManager = trustManager;
    }

    public void shutdown() {
        logger.trace("");
        if (executor != null) {
            // shutdownNow interrupts running downloads and drops queued ones.
            executor.shutdownNow();
        }
    }
}
