/*
 * Reads PEM blocks from text. Each readPemObject call skips lines up to a BEGIN line and takes the
 * type from it. It then collects header lines and base64 body lines until an END line for that
 * type, so repeated calls return successive blocks.
 */
package pem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.encoders.Base64;

/**
 * A generic PEM reader.
 */
public class PemReader
        extends BufferedReader {

    private static final String BEGIN = "-----BEGIN ";
    private static final String END = "-----END ";

    public PemReader(Reader reader) {
        super(reader);
    }

    /**
     * Read the next PEM object from the reader wrapped by the class.
     *
     * @return a PemObject containing the record, null if EOF or the first BEGIN line is malformed.
     * @throws java.io.IOException on a parsing error.
     */
    public PemObject readPemObject()
            throws IOException {
        String line = this.readLine();
        while (line != null && !line.startsWith(BEGIN)) {
            line = this.readLine();
        }

        if (line != null) {
            line = line.substring(BEGIN.length());
            int index = line.indexOf('-');

            // The rest must be a non-empty type followed by exactly five dashes.
            // "CERTIFICATE-----" has its first dash at 11 of 16 characters and passes, while a
            // type containing a dash fails the check and yields null.
            if (index > 0 && line.endsWith("-----") && (line.length() - index) == 5) {
                return this.readObjectBody(line.substring(0, index));
            }
        }

        return null;
    }

    private PemObject readObjectBody(String type)
            throws IOException {
        String endMarker = END + type;
        String line;
        StringBuffer buf = new StringBuffer();
        List headers = new ArrayList();

        while ((line = this.readLine()) != null) {
            // Any line holding a colon counts as a header, wherever it appears.
            if (line.indexOf(':') >= 0) {
                int index = line.indexOf(':');
                String hdr = line.substring(0, index);
                String value = line.substring(index + 1).trim();

                headers.add(new PemHeader(hdr, value));

                continue;
            }

            // The END line is found by substring, so its trailing dashes are not checked.
            if (line.indexOf(endMarker) != -1) {
                break;
            }

            buf.append(line.trim());
        }

        if (line == null) {
            throw new IOException(endMarker + " not found");
        } else {
            return new PemObject(type, headers, Base64.decode(buf.toString()));
        }
    }
}
