/*
 * Writes PEM blocks: a BEGIN line, any header lines followed by a blank line, the base64 content
 * wrapped at 64 characters, and an END line. getOutputSize predicts the character count of that
 * same layout. It uses the platform line separator length, which is what BufferedWriter.newLine
 * also writes.
 */
package pem;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Base64;

public class PemWriter
        extends BufferedWriter {
    private static final int LINE_LENGTH = 64;

    private final int nlLength;
    /**
     * One line of scratch space, reused for every encoded line.
     */
    private char[] buf = new char[LINE_LENGTH];

    public PemWriter(Writer out) {
        super(out);

        String nl = Strings.lineSeparator();
        if (nl != null) {
            nlLength = nl.length();
        } else {
            // Two characters are assumed when no separator is reported.
            nlLength = 2;
        }
    }

    /**
     * The boundary term expands to twice the type length plus 30 plus 2 separators: the BEGIN line
     * adds 16 characters to the type and the END line adds 14.
     */
    public int getOutputSize(PemObject obj) {
        // BEGIN and END boundaries.
        int size = (2 * (obj.getType().length() + 10 + this.nlLength)) + 6 + 4;

        if (!obj.getHeaders().isEmpty()) {
            for (Iterator it = obj.getHeaders().iterator(); it.hasNext(); ) {
                PemHeader hdr = (PemHeader) it.next();

                size += hdr.getName().length() + ": ".length() + hdr.getValue().length() + this.nlLength;
            }

            // Accounts for the blank line after the headers.
            size += this.nlLength;
        }

        //
        // base64 encoding
        //
        int dataLen = ((obj.getContent().length + 2) / 3) * 4;

        // 100 content bytes give dataLen 136, which wraps into three lines and so adds three
        // separators.
        size += dataLen + (((dataLen + LINE_LENGTH - 1) / LINE_LENGTH) * this.nlLength);

        return size;
    }

    /**
     * Write the full contents of the passed in in PemObject to the writer wrapped
     * by this object.
     *
     * @param prepare subject to be output.
     * @throws java.io.IOException on a write error.
     */
    public void writeObject(PemGenerator prepare)
            throws IOException {
        PemObject obj = prepare.generate();
        this.writeHeader(obj.getType());

        if (!obj.getHeaders().isEmpty()) {
            for (Iterator it = obj.getHeaders().iterator(); it.hasNext(); ) {
                PemHeader hdr = (PemHeader) it.next();

                this.write(hdr.getName());
                this.write(": ");
                this.write(hdr.getValue());
                this.newLine();
            }

            this.newLine();
        }

        this.writeEncodedLines(obj.getContent());
        this.writeFooter(obj.getType());
    }

    private void writeEncodedLines(byte[] bytes)
            throws IOException {
        byte[] encoding = Base64.encode(bytes);

        // Each pass copies up to 64 encoded characters, and the last line may be shorter; empty
        // content writes no body lines at all.
        for (int i = 0; i < encoding.length; i += this.buf.length) {
            int index = 0;

            while (index != this.buf.length) {
                if ((i + index) >= encoding.length) {
                    break;
                }
                this.buf[index] = (char) encoding[i + index];
                index++;
            }
            this.write(this.buf, 0, index);
            this.newLine();
        }
    }

    private void writeHeader(String type)
            throws IOException {
        this.write("-----BEGIN " + type + "-----");
        this.newLine();
    }

    private void writeFooter(String type)
            throws IOException {
        this.write("-----END " + type + "-----");
        this.newLine();
    }
}
