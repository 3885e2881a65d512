/*
 * Checks server certificate chains against two trust sources in turn: the platform's trust store
 * first, then a user-supplied store. The constructor takes the first X509TrustManager from each
 * factory. checkServerTrusted calls the optional listener with every chain before any check runs.
 * It then tries the system manager and falls back to the user manager only when the system manager
 * rejects the chain. Client checks and accepted issuers use the system manager alone.
 */
package com.galsario.http.security;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificateVerifier implements X509TrustManager {

    public static interface CertificateListener {
        void onCheckServerTrusted(X509Certificate[] x509Certificates, String s);
    }

    private static final Logger LOG = LoggerFactory.getLogger("ST-HTTP");

    private X509TrustManager systemTrustManager;
    private X509TrustManager userTrustManager;
    private CertificateListener certificateListener;

    /**
     * A factory with no X509TrustManager leaves the matching field null.
     */
    public CertificateVerifier(TrustManagerFactory systemTMF, TrustManagerFactory userTMF) {
        TrustManager[] trustManagers = systemTMF.getTrustManagers();
        for (TrustManager trustManager: trustManagers){
            if (trustManager instanceof X509TrustManager) {
                systemTrustManager = (X509TrustManager) trustManager;
                break;
            }
        }
        trustManagers = userTMF.getTrustManagers();
        for (TrustManager trustManager: trustManagers){
            if (trustManager instanceof X509TrustManager) {
                userTrustManager = (X509TrustManager) trustManager;
                break;
            }
        }

    }

    public void setListener(CertificateListener listener) {
        this.certificateListener = listener;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        systemTrustManager.checkClientTrusted(x509Certificates, s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

        // The listener is told about every chain before verification, including chains that are
        // later rejected.
        if (certificateListener != null) {
            certificateListener.onCheckServerTrusted(x509Certificates, s);
        }

        try {
            // The system rejection is discarded; only the user manager's exception is logged and
            // rethrown, so a chain passes if either store accepts it.
            systemTrustManager.checkServerTrusted(x509Certificates, s);
        } catch (CertificateException e) {
            //如果使用系统证书校验发生异常，使用用户手动安装的证书再校验一次
            try {
                userTrustManager.checkServerTrusted(x509Certificates, s);
            } catch (CertificateException e1) {
                LOG.error("TrustManager throws CertificateException\n", e1);
                throw e1;
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Only system issuers are reported; the user store's issuers are not included.
        return systemTrustManager.getAcceptedIssuers();
    }

}
