/*
 * Keeps a KeyStore of trusted certificates, keyed by alias, in a file in the app's internal files
 * directory. loadKeyStore must run first: it creates the default-type store and fills it from the
 * file, or leaves it empty when no file exists, and addTrustCertificate throws if it has not run.
 * Adding and clearing change only the store in memory until saveKeyStore writes the whole store
 * back to the file with the fixed password. Failures while loading, saving, adding or clearing are
 * logged, not thrown.
 */
package com.galsario.remote;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.util.UrlUtils;

public class TrustStoreManager {
    private static final Logger logger = LoggerFactory.getLogger("ST-Remote");

    private static final String KEYSTORE_FILE_NAME = "galsario1.keystore";
    private static final String KEYSTORE_PASSWORD  = "password";

    private final String        keyStorePath;
    private       KeyStore      keyStore;

    public TrustStoreManager(Context context) {
        this.keyStorePath = context.getApplicationContext().getFilesDir() + File.separator + KEYSTORE_FILE_NAME;
    }

    /**
     * Returns the URL's host as an alias, or null when parsing fails; the failure is logged.
     */
    public static String getHostFromUrl(String url) {
        String alias = null;
        try {
            alias = UrlUtils.toUrl(url).getHost();
        } catch (Exception e) {
            logger.error("get alias from url exception:\n", e);
        }
        return alias;
    }

    /**
     * setCertificateEntry replaces an existing trusted-certificate entry with the same alias; the
     * change reaches disk only through saveKeyStore.
     */
    public void addTrustCertificate(@NonNull String alias, @NonNull X509Certificate trustCert) {
        logger.info("KeyStore addTrustCertificate alias:{}", alias);
        if (keyStore == null) {
            throw new IllegalStateException("KeyStore is null");
        }
        try {
            keyStore.setCertificateEntry(alias, trustCert);
            logger.info("KeyStore added, size:{}", keyStore.size());
        } catch (KeyStoreException e) {
            logger.error("setCertificateEntry failed\n", e);
        }
    }

    public void clearCertificates() {
        logger.trace("");
        // A store that was never loaded is left alone; otherwise every alias is deleted in memory
        // only.
        if (keyStore == null) {
            return;
        }
        try {
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                keyStore.deleteEntry(alias);
            }
        } catch (KeyStoreException e) {
            logger.error("Exception:\n", e);
        }
    }

    public boolean containsAlias(@Nullable String alias) {
        // A null alias, or a KeyStoreException such as from a store that failed to initialise,
        // gives false.
        if (alias == null) {
            return false;
        }
        try {
            return keyStore.containsAlias(alias);
        } catch (KeyStoreException e) {
            return false;
        }
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public void loadKeyStore() {
        FileInputStream fis = null;
        try {
            File keystoreFile = new File(keyStorePath);
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            if (!keystoreFile.exists()) {
                // Loading with null initialises an empty store, which the KeyStore API requires
                // before any entry can be read or set.
                keyStore.load(null, null);
            } else {
                fis = new FileInputStream(keyStorePath);
                // The file must have been written with the same password by saveKeyStore, or
                // loading fails and is only logged.
                keyStore.load(fis, KEYSTORE_PASSWORD.toCharArray());
            }
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            logger.warn("keystore load exception:\n", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    logger.warn("fis close exception:\n", e);
                }
            }
        }
    }

    public void saveKeyStore() {
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates the existing file, so the full store is written each
            // time.
            fos = new FileOutputStream(keyStorePath);
            keyStore.store(fos, KEYSTORE_PASSWORD.toCharArray());
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            logger.warn("keystore store exception:\n", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    logger.warn("fos close exception:\n", e);
                }
            }
        }
    }
}
