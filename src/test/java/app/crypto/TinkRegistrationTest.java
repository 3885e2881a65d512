/*
 * Checks that after TinkRegistration.registerAll a newly generated AES256-SIV keyset yields a
 * deterministic AEAD that encrypts and then decrypts back to the same bytes.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;

import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TinkRegistrationTest {

    @Test
    public void registeredDeterministicAeadRoundTrips() throws Exception {
        TinkRegistration.registerAll();
        DeterministicAead daead = KeysetHandle.generateNew(KeyTemplates.get("AES256_SIV"))
                .getPrimitive(DeterministicAead.class);
        byte[] plain = "secret".getBytes(StandardCharsets.UTF_8);
        byte[] ad = "ad".getBytes(StandardCharsets.UTF_8);

        // Decryption is given the same associated data as encryption, so the round trip must
        // return the plaintext unchanged.
        assertArrayEquals(plain, daead.decryptDeterministically(daead.encryptDeterministically(plain, ad), ad));
    }
}
