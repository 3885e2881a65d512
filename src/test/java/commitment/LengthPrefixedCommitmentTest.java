/*
 * Commits to a UTF-8 message with a SHA-256 digest and fresh SecureRandom randomness, then checks
 * that the commitment opens for that message and for no other.
 */
package commitment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.bouncycastle.crypto.Commitment;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.junit.Test;

public class LengthPrefixedCommitmentTest {

    @Test
    public void commitmentRevealsOnlyItsOwnMessage() {
        LengthPrefixedCommitment committer = new LengthPrefixedCommitment(new SHA256Digest(), new SecureRandom());
        Commitment c = committer.commit("hello".getBytes(StandardCharsets.UTF_8));

        assertTrue(committer.isRevealed(c, "hello".getBytes(StandardCharsets.UTF_8)));
        // "world" has the same five-byte length as "hello", so only the content tells them apart.
        assertFalse(committer.isRevealed(c, "world".getBytes(StandardCharsets.UTF_8)));
    }
}
