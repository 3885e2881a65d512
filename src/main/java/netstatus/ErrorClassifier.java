/*
 * Maps a failure, together with every exception in its cause chain, to a small integer code by
 * testing exception types and messages. Within each throwable the tests run from general to
 * specific, so a more specific match written later replaces an earlier code. The caller gets one
 * int and no other state is kept.
 */
package netstatus;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStoreException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

public class ErrorClassifier {
    /**
     * Walks the cause chain and maps it to an error code; a match on a deeper cause
     * overrides the code found for an outer one. Returns -1 when nothing matches.
     */
    public static int classify(Throwable error) {
        Throwable e = error;
        int errorCode = -1;

        // Each pass handles one throwable and then moves to its cause, so the innermost matching
        // exception decides the result.
        while (e != null) {
            if (e instanceof IOException) {
                // equalsIgnoreCase returns false for a null message, so exceptions without a
                // message fall to code 2.
                if ("Failed to authenticate with proxy".equalsIgnoreCase(e.getMessage())) {
                    errorCode = 7;
                } else {
                    errorCode = 2;
                }

                // Checked after the proxy test and can override it; the null check guards
                // startsWith and endsWith on exceptions without a message.
                if (e.getMessage() != null && e.getMessage().startsWith("Hostname") && e.getMessage().endsWith("not verified")) {
                    errorCode = 4;
                }
            }

            // These three types are IOException subclasses, so a match here replaces the 2 set
            // above.
            if (e instanceof InterruptedIOException || e instanceof UnknownHostException || e instanceof SocketException) {
                errorCode = 3;
            }

            // SSLException is an IOException, so it too replaces 2; the certificate and cert path
            // exceptions are not IOExceptions and reach 4 only through this branch.
            if (e instanceof SSLException || e instanceof CertificateException || e instanceof CertPathBuilderException || e instanceof CertPathValidatorException || e instanceof CertStoreException) {
                errorCode = 4;
                if (e.getMessage() != null && e.getMessage().startsWith("SSL handshake aborted")) {
                    errorCode = 8;
                }
            }

            if (e instanceof CertificateNotYetValidException) {
                errorCode = 5;
            }

            if (e instanceof CertificateExpiredException) {
                errorCode = 6;
            }

            // SSLProtocolException and SSLHandshakeException are SSLException subtypes, so these
            // last checks refine the 4 or 8 set above; an SSLHandshakeException passes through 2,
            // then 4, and ends at 9.
            if (e instanceof SSLProtocolException) {
                errorCode = 8;
            }

            if (e instanceof SSLHandshakeException) {
                errorCode = 9;
            }

            e = e.getCause();
        }

        return errorCode;
    }
}
