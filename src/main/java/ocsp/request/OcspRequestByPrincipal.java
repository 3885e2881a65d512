/*
 * Creates an OCSP responder ID in either of its two forms: by a digest of the responder's public
 * key or by its X.500 name.
 */
package ocsp.request;

import java.security.PublicKey;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.operator.DigestCalculator;

public class OcspRequestByPrincipal extends RespID {

    public OcspRequestByPrincipal(PublicKey key, DigestCalculator builder)
            throws OCSPException {
        // The key's encoded form is parsed as SubjectPublicKeyInfo before hashing.
        super(SubjectPublicKeyInfo.getInstance(key.getEncoded()), builder);
    }

    public OcspRequestByPrincipal(X500Principal principal) {
        super(X500Name.getInstance(principal.getEncoded()));
    }
}
