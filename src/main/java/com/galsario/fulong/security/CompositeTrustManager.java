/*
 * Chains two X509 trust managers. A server chain is checked first by the manager taken from the
 * primary factory, and only if that rejects it, by the one from the secondary factory. An optional
 * listener is told about every server chain before validation, so it also sees chains that end up
 * rejected. Client checks and accepted issuers use the primary manager alone.
 */
package com.galsario.fulong.security;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompositeTrustManager implements X509TrustManager {
    private final static Logger logger = LoggerFactory.getLogger("ST-Fulong");

    private X509TrustManager primaryTrustManager;
    private X509TrustManager fallbackTrustManager;
    private CertificateListener listener;

    /**
     * Keeps the first X509TrustManager each factory returns; getTrustManagers requires each
     * factory to have been initialised already.
     */
    public CompositeTrustManager(TrustManagerFactory primaryTrustManagerFactory, TrustManagerFactory secondaryTrustManagerFactory) {
        TrustManager trustManagers[] = primaryTrustManagerFactory.getTrustManagers();
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                primaryTrustManager = (X509TrustManager) trustManager;
                break;
            }
        }

        trustManagers = secondaryTrustManagerFactory.getTrustManagers();
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                fallbackTrustManager = (X509TrustManager) trustManager;
                break;
            }
        }
    }

    public void setListener(CertificateListener listener) {
        this.listener = listener;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        primaryTrustManager.checkClientTrusted(x509Certificates, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The listener runs before any check, so it is called even for a chain that is then
        // rejected.
        if (listener != null) {
            listener.onServerCertificate(chain, authType);
        }
        try {
            // The primary manager's exception is dropped. Only the fallback's exception is logged
            // and rethrown, so callers see why the second store rejected the chain.
            primaryTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException ce1) {
            try {
                fallbackTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException ce2) {
                logger.error("TrustManager throws CertificateException\n", ce2);
                throw ce2;
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return primaryTrustManager.getAcceptedIssuers();
    }

    public interface CertificateListener {
        void onServerCertificate(X509Certificate[] x509Certificates, String authType);
    }
}
