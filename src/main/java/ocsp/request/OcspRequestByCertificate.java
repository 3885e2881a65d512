/*
 * Builds a BouncyCastle OCSP CertificateID from a JCA X509Certificate, which the superclass treats
 * as the issuer certificate. It hashes that certificate's subject name and public key with the
 * given digest calculator and pairs them with the serial number.
 */
package ocsp.request;

import java.math.BigInteger;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.operator.DigestCalculator;

public class OcspRequestByCertificate extends CertificateID {

    public OcspRequestByCertificate(DigestCalculator digCalcProvider, X509Certificate certificate, BigInteger serial)
            throws OCSPException, CertificateEncodingException {
        super(digCalcProvider, new JcaX509CertificateHolder(certificate), serial);
    }
}
