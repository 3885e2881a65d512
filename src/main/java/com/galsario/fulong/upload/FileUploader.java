/*
 * Uploads one local file to one URL with an HTTP PUT, either as a single-part multipart/form-data
 * body or as the raw file bytes labeled application/json, and reduces the outcome to one of three
 * int codes. For HTTPS, each upload wraps the SslConfig's socket factory in a TlsSocketFactory
 * and, unless turned off, installs the shared hostname verifier. The listener given to SslConfig
 * stores each server chain it is handed in serverCertificates. After a RESULT_SSL_ERROR a caller
 * can read that chain, pass a certificate to trustCertificate and call an upload method again.
 * Each upload opens and disconnects its own connection, so one instance can run several uploads.
 */
package com.galsario.fulong.upload;

import com.galsario.fulong.security.CompositeTrustManager;
import com.galsario.fulong.security.FulongHostnameVerifier;
import com.galsario.fulong.security.SslConfig;
import com.galsario.remote.ssl.TlsSocketFactory;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import app.util.StreamUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUploader {
    private static final Logger LOG = LoggerFactory.getLogger("ST-Fulong");

    private static final String CHARSET_NAME       = "utf-8";
    /**
     * Static, so one verifier instance is shared by every uploader.
     */
    private static       HostnameVerifier hostnameVerifier = new FulongHostnameVerifier();

    /**
     * Only an HTTP 200 response maps to RESULT_SUCCESS; any other status, or a non-certificate
     * exception, gives RESULT_ERROR.
     */
    public static final int RESULT_SSL_ERROR = -2;
    public static final int RESULT_ERROR     = -1;
    public static final int RESULT_SUCCESS   = 1;

    private boolean skipHostnameVerification;

    private SslConfig sslManager;

    /**
     * Written by the listener callback, so it holds the most recently reported chain, or null if
     * none has arrived; uploads never clear it.
     */
    private X509Certificate[] serverCertificates;

    private String                                url;
    private File                                  file;
    private CompositeTrustManager.CertificateListener certificateCallback = new CompositeTrustManager.CertificateListener() {
        @Override
        public void onServerCertificate(X509Certificate[] chain, String authType) {
            serverCertificates = chain;
        }
    };

    public FileUploader(File file, String url) {
        this.file = file;
        this.url = url;
        sslManager = SslConfig.create();
        sslManager.setListener(certificateCallback);
    }

    /**
     * Checks only the thrown exception's own type, not its cause chain. An SSLException or one of
     * the four certificate exception types returns RESULT_SSL_ERROR without logging. Anything else
     * is logged with its stack trace and returns RESULT_ERROR.
     */
    private int classifyError(Exception ex) {
        if ( ex instanceof SSLException || ex instanceof CertificateException ||
                ex instanceof CertPathBuilderException || ex instanceof CertPathValidatorException ||
                ex instanceof CertStoreException ) {
            return RESULT_SSL_ERROR;
        } else {
            LOG.error("upload error:{}", ex.getMessage(), ex);
            return RESULT_ERROR;
        }
    }

    /**
     * Each upload asks sslManager for its socket factory when it connects, so add certificates
     * before calling an upload method.
     */
    public void trustCertificate(String hostname, X509Certificate cert) {
        sslManager.addCertificate(hostname, cert);
    }

    /**
     * When true, HTTPS connections keep HttpsURLConnection's default hostname verifier instead of
     * the shared one; plain HTTP is unaffected either way.
     */
    public void setSkipHostnameVerification(boolean skip) {
        skipHostnameVerification = skip;
    }

    public X509Certificate[] getServerCertificates() {
        return serverCertificates;
    }

    /**
     * Replaces sslManager with a fresh SslConfig.create() result and re-attaches the listener, as
     * the constructor does; returns this for chaining.
     */
    public FileUploader registerCertificateCallback() {
        sslManager = SslConfig.create();
        sslManager.setListener(certificateCallback);
        return this;
    }

    public int uploadMultipart() {
        HttpURLConnection connection = null;
        DataOutputStream  dos        = null;
        // A new random UUID per call, used both in the Content-Type header and as the part
        // delimiter.
        String            boundary   = UUID.randomUUID().toString();
        FileInputStream   fis        = null;
        try {
            connection = (HttpURLConnection) (new URL(url)).openConnection();
            if (connection instanceof HttpsURLConnection) {

                TlsSocketFactory sockFactory = new TlsSocketFactory(sslManager.getSocketFactory());
                ((HttpsURLConnection) connection).setSSLSocketFactory(sockFactory);
                if (!skipHostnameVerification) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
                }
            }
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod  ("PUT");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            dos = new DataOutputStream(connection.getOutputStream());


            // Part header: a delimiter line, the form field "file" with the local file name, a
            // content type, then a blank line that ends the headers. getBytes() uses the platform
            // default charset, so a non-ASCII file name is encoded in that charset.
            StringBuffer sb = new StringBuffer();
            sb.append("--")
                    .append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() +"\"\r\n")
                    .append("Content-Type: application/octet-stream; charset=utf-8\r\n\r\n");
            dos.write(sb.toString().getBytes());

            // Copies in 1024-byte chunks and writes only bytesRead bytes of each. For a 2348-byte
            // file the third read returns 300, and only those 300 are sent, not the stale rest of
            // the buffer.
            fis = new FileInputStream(file);
            int    bytesRead      = -1;
            byte[] uploadBuffer   = new byte[1024];
            while ( (bytesRead = fis.read(uploadBuffer)) != -1 ) {
                dos.write(uploadBuffer, 0, bytesRead);
            }

            // CRLF closing the file data, then the final delimiter whose trailing "--" marks the
            // last part.
            dos.write("\r\n"                      .getBytes());
            dos.write(("--" + boundary + "--\r\n").getBytes());

            dos.flush();
            // getResponseCode completes the request and waits for the status; a 201 or 204 still
            // returns RESULT_ERROR because only 200 is matched.
            int uploadResult = connection.getResponseCode();
            LOG.trace("uploadResult:{}", uploadResult);
            if( uploadResult == HttpURLConnection.HTTP_OK) {
                return RESULT_SUCCESS;
            } else {
                return RESULT_ERROR;
            }

        } catch (Exception ex) {
            // Covers a malformed URL, a missing file, connection failures and TLS handshake
            // failures alike.
            return classifyError(ex);
        } finally {
            // Runs after the return value is chosen, so streams are closed and the connection is
            // released on every path.
            StreamUtils.closeQuietly(dos);
            StreamUtils.closeQuietly(fis);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sends the file bytes unchanged as the body; nothing checks that they are JSON. Unlike
     * uploadMultipart it leaves doInput and useCaches at their defaults.
     */
    public int uploadJson() {
        DataOutputStream dos   = null;
        FileInputStream  fis   = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) (new URL(url)).openConnection();
            if (connection instanceof HttpsURLConnection) {

                TlsSocketFactory sockFactory = new TlsSocketFactory(sslManager.getSocketFactory());
                ((HttpsURLConnection) connection).setSSLSocketFactory(sockFactory);
                if (!skipHostnameVerification) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
                }
            }
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true   );


            connection.setRequestMethod("PUT");
            dos = new DataOutputStream(connection.getOutputStream());
            fis = new FileInputStream(file);
            byte[] uploadBuffer   = new byte[1024];
            int    bytesRead      = -1;
            while ( (bytesRead = fis.read(uploadBuffer)) != -1 ) {
                dos.write(uploadBuffer, 0, bytesRead);
            }
            fis.close();
            dos.flush();
            int uploadResult = connection.getResponseCode();
            LOG.trace("uploadResult:{}", uploadResult);
            if( uploadResult == HttpURLConnection.HTTP_OK) {
                return RESULT_SUCCESS;
            } else {
                return RESULT_ERROR;
            }

        } catch (Exception ex) {
            return classifyError(ex);
        } finally {
            StreamUtils.closeQuietly(dos);
            StreamUtils.closeQuietly(fis);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
