/*
 * Writes a PEM object with one header and 100 bytes of content through PemWriter, then reads it
 * back with PemReader after a line of leading text.
 */
package pem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;

public class PemRoundTripTest {

    @Test
    public void writtenObjectReadsBackWithHeadersAndContent() throws Exception {
        byte[] content = new byte[100];
        // Multiplying i by 7 and wrapping to a byte gives varied content, so a broken base64 round
        // trip shows up in the comparison.
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        PemObject written = new PemObject("CERTIFICATE",
                Arrays.asList(new PemHeader("Proc-Type", "4,ENCRYPTED")), content);
        StringWriter text = new StringWriter();
        PemWriter writer = new PemWriter(text);
        writer.writeObject(written);
        writer.flush();

        // getOutputSize has to predict exactly the number of characters the writer emits for the
        // object.
        assertEquals(writer.getOutputSize(written), text.toString().length());
        // The leading text line is skipped when the reader looks for the begin line.
        PemReader reader = new PemReader(new StringReader("noise before\n" + text));
        PemObject read = reader.readPemObject();
        assertEquals("CERTIFICATE", read.getType());
        assertEquals(written.getHeaders(), read.getHeaders());
        assertArrayEquals(content, read.getContent());
        // After the only object, the reader returns null at the end of input.
        assertNull(reader.readPemObject());
    }
}
