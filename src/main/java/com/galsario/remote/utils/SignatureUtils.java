/*
 * Logs the signing certificates of an installed package. logPackageSignatures asks PackageManager
 * for the package's signatures, picks a signature set by API level, and hands each Signature to
 * describeCertificate. describeCertificate parses it as an X.509 certificate and builds a
 * tab-indented text block: subject, issuer, serial, validity, algorithm, SHA-256 fingerprint and,
 * for RSA keys, the modulus length. Package lookup and certificate parsing errors are logged
 * rather than thrown.
 */
package com.galsario.remote.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.interfaces.RSAPublicKey;

import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignatureUtils {
    private static final Logger log = LoggerFactory.getLogger("ST-Signature");
    private static final String TAG = "SignatureUtils";

    /**
     * Hashes the signature's raw bytes, which are the encoded certificate, with SHA-256 and
     * renders the 32-byte digest through ByteUtils.toHexString.
     */
    private static String getSha256Fingerprint(Signature signature) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(signature.toByteArray());

        byte[] fingerprintBytes = digest.digest();
        return ByteUtils.toHexString(fingerprintBytes);
    }

    /**
     * Uses javax.security.cert.X509Certificate rather than the java.security.cert one. Its
     * getInstance parses the DER bytes held by the Signature and throws CertificateException on
     * bad input.
     */
    private static X509Certificate parseCertificate(Signature signature) throws CertificateEncodingException, NoSuchAlgorithmException, CertificateException {
        byte[] certificateBytes = signature.toByteArray();
        return X509Certificate.getInstance(certificateBytes);
    }

    public static void logPackageSignatures(Context context, String packageName) {
        try {
            // Both flags are requested so that either signingInfo (API 28 and later) or the legacy
            // signatures array is filled.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES);
            Signature[] apkContentSigners;
            // From API 28, a package with several signers reports its current signers. A
            // single-signer package reports its certificate history instead, which after key
            // rotation also includes the earlier certificates.
            if (Build.VERSION.SDK_INT  >= 28 ) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo.hasMultipleSigners()) {
                    apkContentSigners = signingInfo.getApkContentsSigners(); // (minSdk: P)
                } else {
                    apkContentSigners = signingInfo.getSigningCertificateHistory(); // (minSdk: P)
                }
            } else {
                apkContentSigners = packageInfo.signatures;
            }

            // A null array is logged as a warning instead of being iterated. Each certificate is
            // logged at debug level with its position in the array.
            if (apkContentSigners != null) {

                int index = 0;
                for (Signature signature : apkContentSigners){
                    String info = describeCertificate(signature);
                    log.debug("\nSignature[{}]:\n{}",index++, info);
                }
            }
            else{
               log.warn("Can't get the APK signatures from package:{}", packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            log.error("NameNotFoundException:\n", e);
            log.warn("Package not found:{}", packageName);
        }
    }

    /**
     * Builds the description field by field. A parsing or hashing failure is logged, and whatever
     * was appended before it is returned, possibly an empty string.
     */
    private static String describeCertificate(Signature signature) {
        StringBuffer desc = new StringBuffer();
        try {
            X509Certificate certificate = parseCertificate(signature);
            desc.append("\tSubject:[" + certificate.getSubjectDN() + "]\n");
            desc.append("\tIssuer:[" + certificate.getIssuerDN() + "]\n");
            desc.append("\tSerial Number:[" + certificate.getSerialNumber() + "]\n");
            desc.append("\tIssued On:[" + certificate.getNotBefore() + "]\n");
            desc.append("\tExpires On:[" + certificate.getNotAfter() + "]\n");
            desc.append("\tAlgorithm:[" + certificate.getSigAlgName() + "]\n");
            desc.append("\tSHA-256 Fingerprints:[" + getSha256Fingerprint(signature) + "]\n");

            PublicKey publicKey = certificate.getPublicKey();
            if (publicKey instanceof RSAPublicKey) {
                RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
                // Key size is taken from the modulus bit length. Other key types, such as EC, get
                // no length line.
                int keyLength = rsaPublicKey.getModulus().bitLength();
                desc.append("\tRSA Key Length:[" + keyLength + " bits]\n");
            }
        } catch (CertificateEncodingException e) {
            log.error("Error extracting certificate information:\n", e);
        } catch (CertificateException e) {
            log.error("Error extracting certificate information:\n", e);
        } catch (NoSuchAlgorithmException e) {
            log.error("Error extracting certificate information:\n", e);
        }

        return desc.toString();
    }

}
