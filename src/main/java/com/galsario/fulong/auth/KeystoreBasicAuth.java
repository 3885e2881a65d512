/*
 * Builds an authorization header of the form "method:index encoded", where the encoded part is the
 * cipher transform applied to the Base64 of "username:password" in UTF-8. The transformed value is
 * computed on first use and cached for the provider's lifetime.
 */
package com.galsario.fulong.auth;

import static app.util.UrlUtils.isEmpty;

import androidx.annotation.Nullable;
import com.google.common.io.BaseEncoding;
import com.galsario.fulong.keystore.FulongCipherBean;
import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates the authorization header from the credential id ("method:index") and the
 * user/password pair encoded by the credential's cipher.
 */
public class KeystoreBasicAuth extends AuthProvider {
    private static final Logger log = LoggerFactory.getLogger("ST-Fulong");

    private final @Nullable FulongCipherBean credential;
    /**
     * Cache of the transformed value; null or empty means it has not been computed yet.
     */
    private       String                    encodedCredential;

    public KeystoreBasicAuth(String username, String password, @Nullable FulongCipherBean credential) {
        this.username = username;
        this.password = password;
        this.credential = credential;
        encodedCredential = null;
    }

    private String getEncodedCredential() {
        // An empty cache is rebuilt on every call, so with no cipher transform the error is logged
        // and "" is returned each time.
        if(isEmpty(encodedCredential)) {
            String basicPlainAuthKey = getBasicPlainAuthKey();
            FulongCipherBean.CipherTransform cipherTransform = credential.getCipher();
            if(cipherTransform != null) {
                encodedCredential = cipherTransform.transform(basicPlainAuthKey);
            } else {
                log.error("Unsupported method:{} to generate encoded credential", credential.getMethod());
                encodedCredential = "";
            }
        }
        return encodedCredential;
    }

    @Override
    public String getAuthorization() throws IllegalArgumentException {
        // The credential id is appended first, so a null or invalid bean throws
        // IllegalArgumentException before getEncodedCredential would touch it.
        if (!isEmpty(this.username) && !isEmpty(this.password)) {
            StringBuilder authorization = new StringBuilder();
            authorization.append(getCredentialId());
            authorization.append(" ");
            authorization.append(getEncodedCredential());
            return authorization.toString();
        } else {
            return null;
        }
    }

    @Override
    public FulongCipherBean getCredential() {
        return credential;
    }

    @Keep
    public String getCredentialId() throws IllegalArgumentException {
        // Throws rather than returning null, and getAuthorization lets the exception propagate.
        if (credential == null || !credential.isValid()) {
            throw new IllegalArgumentException("Illegal method or key");
        } else {
            return credential.getMethod() + ":" + credential.getIndex();
        }
    }
    @Keep
    public String getBasicPlainAuthKey() {
        try{
            // UTF-8 is named explicitly, unlike the default charset that BasicAuth uses; the
            // method returns null if that encoding is unsupported.
            return BaseEncoding.base64().encode((this.username + ":" + this.password).getBytes("UTF-8"));
        }catch(UnsupportedEncodingException e){
            log.error("getBasicPlainAuthKey exception:\n", e);
            return null;
        }
    }
}
