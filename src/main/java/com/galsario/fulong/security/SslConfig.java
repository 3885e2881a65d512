/*
 * Builds a TLS socket factory whose trust comes from a CompositeTrustManager, with the platform CA
 * store as primary and a process-wide KeyStore of added certificates as fallback. The static
 * keyStore is shared by every instance, so a certificate added through one SslConfig reaches the
 * others when they next rebuild. Construction, addCertificate and resetKeyStore each rerun
 * initSsl, which replaces the trust manager, context and factory and reapplies the stored
 * listener. A failing step is logged and leaves the later fields as they were, which is null on
 * the first build.
 */
package com.galsario.fulong.security;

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

public class SslConfig {
    private final static Logger logger = LoggerFactory.getLogger("ST-Fulong");

    private CompositeTrustManager trustManager;
    private SSLContext sslContext;
    private SSLSocketFactory socketFactory;
    private CompositeTrustManager.CertificateListener listener;
    /**
     * Starts as an empty keystore of the default type; it is null only if that type cannot be
     * obtained, and then addCertificate and resetKeyStore throw IllegalStateException.
     */
    private static KeyStore keyStore;

    static {
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            logger.error("Init keyStore failed\n", e);
        }
    }

    private SslConfig() {
        initSsl();
    }

    /**
     * Replaces the shared store for all instances without rebuilding anything; each instance picks
     * it up on its next initSsl.
     */
    public static void setKeyStore(KeyStore keyStore) {
        SslConfig.keyStore = keyStore;
    }

    private void initSsl() {
        TrustManagerFactory primaryTrustManagerFactory;
        TrustManagerFactory secondaryTrustManagerFactory;

        try {
            // Primary trust-manager backed by the system CA store.
            primaryTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            KeyStore androidCaKeyStore = null;
            try {
                // If this keystore type is missing, the store stays null, and initialising the
                // factory with null makes it use its default trust store.
                androidCaKeyStore = KeyStore.getInstance("AndroidCAStore");
                androidCaKeyStore.load(null, null);
            } catch (KeyStoreException e) {
                // AndroidCAStore unavailable, fall back to the default trust store
            }

            primaryTrustManagerFactory.init(androidCaKeyStore);

            // Create fallback trust-manager with user certificates when the primary trust-manager fails to validate.
            secondaryTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Certificates put in through addCertificate live here, so they only ever act as the
            // fallback.
            secondaryTrustManagerFactory.init(keyStore);

            trustManager = new CompositeTrustManager(primaryTrustManagerFactory, secondaryTrustManagerFactory);
        } catch (NoSuchAlgorithmException nsae) {
            logger.error("Failed get TrustManagerFactory instance\n", nsae);
            return;
        } catch (KeyStoreException kse) {
            logger.error("Failed init TrustManagerFactory\n", kse);
            return;
        } catch (IOException | CertificateException e) {
            logger.error("Failed load keystore\n", e);
            return;
        }

        // At construction the listener is still null; keeping it on the instance lets each rebuild
        // attach it to the new trust manager.
        trustManager.setListener(listener);

        try {
            // Create an SSLContext that uses the custom TrustManager
            sslContext = SSLContext.getInstance("TLS");
            // With null key managers no client certificate is offered, and a null random source
            // selects the default SecureRandom.
            sslContext.init(null, new TrustManager[]{trustManager}, null);

            // Create an SSLSocketFactory that uses the custom TrustManager
            socketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException nsae) {
            logger.error("SSLContext create failed\n", nsae);
        } catch (KeyManagementException e) {
            logger.error("SSLContext init failed\n", e);
        }
    }

    public static SslConfig create() {
        return new SslConfig();
    }

    public SslConfig addCertificate(final String alias, X509Certificate certificate) {
        if (keyStore == null) {
            throw new IllegalStateException("KeyStore is null");
        }
        try {
            // An existing alias is overwritten. A failed insert is only logged, and the context is
            // rebuilt anyway.
            keyStore.setCertificateEntry(alias, certificate);
        } catch (KeyStoreException kse) {
            logger.error("setCertificateEntry failed\n", kse);
        }
        initSsl();
        return this;
    }

    public SslConfig resetKeyStore() {
        if (keyStore == null) {
            throw new IllegalStateException("KeyStore is null");
        }

        try {
            // Swaps in a new empty store instead of clearing the old object, so the previous
            // KeyStore keeps its entries for anyone still holding it.
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            logger.error("Init keyStore failed\n", e);
        }
        initSsl();
        return this;
    }

    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    /**
     * Takes effect on the current trust manager at once, and on any rebuilt one later through
     * initSsl.
     */
    public SslConfig setListener(CompositeTrustManager.CertificateListener listener) {
        this.listener = listener;
        if (trustManager != null) {
            trustManager.setListener(listener);
        }

        return this;
    }
}
