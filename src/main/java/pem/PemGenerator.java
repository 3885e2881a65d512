/*
 * Supplies the PemObject that PemWriter.writeObject writes.
 */
package pem;

import org.bouncycastle.util.io.pem.PemGenerationException;

public interface PemGenerator {
    PemObject generate() throws PemGenerationException;
}
