/*
 * Builds a TLS SSLSocketFactory whose trust decisions come from a CertificateVerifier that
 * combines the platform CA store with a user KeyStore. The user KeyStore is static, so every
 * SslManager instance shares it. Each instance rebuilds its own trust manager and socket factory
 * in init, which the constructor, addCertificate and resetKeyStore call. Callers should fetch
 * getSocketFactory and getTrustManager after their last change, since the earlier objects are
 * replaced rather than updated. Failures are logged, not thrown, and leave the fields at their
 * last values, which is null before the first successful init.
 */
package com.galsario.http.security;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SslManager {

    private static final Logger LOG = LoggerFactory.getLogger("ST-HTTP");

    private SSLContext sslContext;
    private SSLSocketFactory socketFactory;
    private CertificateVerifier trustManager;
    /**
     * Shared by all instances and starts as an empty store of the platform default type. If
     * creating it fails it stays null, and addCertificate and resetKeyStore then throw
     * IllegalStateException.
     */
    private static KeyStore keyStore;
    /**
     * Kept so that each init can pass the listener on to the new CertificateVerifier it creates.
     */
    private CertificateVerifier.CertificateListener listener;

    static {
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            LOG.error("Init keyStore failed\n", e);
        }
    }

    private SslManager() {
        init();
    }

    public static void setKeyStore(KeyStore keyStore) {
        SslManager.keyStore = keyStore;
    }

    private void init() {
        try {
            TrustManagerFactory systemTMF = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyStore systemKeyStore = null;
            try {
                // The Android CA store is used when the platform provides it.
                systemKeyStore = KeyStore.getInstance("AndroidCAStore");
                systemKeyStore.load(null, null);
            } catch (KeyStoreException e) {
                // AndroidCAStore unavailable: init(null) falls back to the default trust store
            }
            systemTMF.init(systemKeyStore);

            TrustManagerFactory userTMF = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The user factory reads the shared static store at the moment this line runs.
            userTMF.init(keyStore);


            trustManager = new CertificateVerifier(systemTMF, userTMF);
            // Re-applies any listener set before this rebuild.
            trustManager.setListener(listener);

        } catch (NoSuchAlgorithmException e) {
            LOG.error("Failed get TrustManagerFactory instance\n", e);
            // Each early return skips building the SSLContext, so socketFactory and trustManager
            // keep their previous values.
            return;
        } catch (KeyStoreException e) {
            LOG.error("Failed init TrustManagerFactory\n", e);
            return;
        } catch (IOException | CertificateException e) {
            LOG.error("Failed load keystore\n", e);
            return;
        }

        try {
            sslContext = SSLContext.getInstance("TLS");
            // The key managers are null, so no client certificate is offered. The null
            // SecureRandom selects the default source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);

            socketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            LOG.error("SSLContext create failed\n", e);
        } catch (KeyManagementException e) {
            LOG.error("SSLContext init failed\n", e);
        }
    }



    public static SslManager create() {
        return new SslManager();
    }

    public SslManager addCertificate(String certificateName, X509Certificate certificate) {
        if (keyStore == null) throw new IllegalStateException("KeyStore is null");
        try {
            // An existing entry with the same name is overwritten. If the store rejects the entry,
            // the error is only logged and init still rebuilds.
            keyStore.setCertificateEntry(certificateName, certificate);
        } catch (KeyStoreException e) {
            LOG.error("setCertificateEntry failed\n", e);
        }

        // Rebuilds this instance only; other SslManager instances keep their old trust managers
        // until they re-init.
        init();

        return this;
    }

    public SslManager resetKeyStore() {
        if (keyStore == null) throw new IllegalStateException("KeyStore is null");

        try {
            // Replaces the shared store for every instance with a new empty one, dropping all
            // added certificates.
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            LOG.error("Init keyStore failed\n", e);
        }

        init();

        return this;
    }

    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public SslManager setListener(CertificateVerifier.CertificateListener listener) {
        this.listener = listener;
        if (trustManager != null) {
            trustManager.setListener(listener);
        }
        return this;
    }
}
