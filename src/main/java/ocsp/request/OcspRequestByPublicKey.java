/*
 * Starts a BouncyCastle builder for basic OCSP responses whose responder ID is the digest of the
 * given public key, computed with the supplied calculator.
 */
package ocsp.request;

import java.security.PublicKey;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.operator.DigestCalculator;

public class OcspRequestByPublicKey extends BasicOCSPRespBuilder {

    public OcspRequestByPublicKey(PublicKey key, DigestCalculator builder)
            throws OCSPException {
        super(SubjectPublicKeyInfo.getInstance(key.getEncoded()), builder);
    }
}
