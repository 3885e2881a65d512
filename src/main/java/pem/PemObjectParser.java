/*
 * Converts a decoded PemObject into some other object, or fails with IOException.
 */
package pem;

import java.io.IOException;

public interface PemObjectParser {
    Object parse(PemObject obj) throws IOException;
}
