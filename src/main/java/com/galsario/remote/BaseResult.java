package com.galsario.remote;

import java.security.cert.X509Certificate;

/**
 * Outcome of a cloud request: resultCode is the code that the subclass mapped (0 is success),
 * errorDetail the server's own result code and message its summary. certificates are the server's
 * chain, kept for the certificate warning.
 */
public class BaseResult {
    public final int resultCode;
    private int errorDetail;
    private String message;
    private X509Certificate[] certificates;

    public BaseResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(int errorDetail) {
        this.errorDetail = errorDetail;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public X509Certificate[] getCertificates() {
        return certificates;
    }

    public void setCertificates(X509Certificate[] certificates) {
        this.certificates = certificates;
    }
}
