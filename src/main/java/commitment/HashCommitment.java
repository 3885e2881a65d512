/*
 * Commits to a short message by hashing a random witness followed by the message, and checks a
 * revealed commitment by recomputing that hash. commit sizes the witness so that witness plus
 * message equals the digest's block length, and isRevealed depends on that same total. Both calls
 * run through the one stored digest object.
 */
package commitment;

import java.security.SecureRandom;

import org.bouncycastle.crypto.Commitment;
import org.bouncycastle.crypto.Committer;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.ExtendedDigest;

/**
 * A simple Committer built directly from a hash function.
 * <p/>
 * The witness secret fills the message up to the block size of the hash function.
 */
public class HashCommitment
    implements Committer
{

    private final Digest digest;

    private final int totalLength;
    private final SecureRandom random;


    public HashCommitment(ExtendedDigest digest, SecureRandom random)
    {
        this.digest = digest;
        this.totalLength = digest.getByteLength();
        this.random = random;
    }


    private byte[] computeHash(byte[] witnessValue, byte[] data)
    {
        byte[] hash = new byte[digest.getDigestSize()];
        digest.update(witnessValue, 0, witnessValue.length);
        digest.update(data, 0, data.length);
        digest.doFinal(hash, 0);
        return hash;
    }


    @Override
    public boolean isRevealed(Commitment c, byte[] message)
    {
        if (message.length + c.getSecret().length != totalLength)
        {
            throw new DataLengthException("Message and witness secret lengths do not match.");
        }

        byte[] hash = computeHash(c.getSecret(), message);

        return org.bouncycastle.util.Arrays.constantTimeAreEqual(c.getCommitment(), hash);
    }

    @Override
    public Commitment commit(byte[] message)
    {
        // Messages may take at most half the block, so the witness is never shorter than the
        // message; with a 64-byte block a 20-byte message gets a 44-byte witness.
        if (message.length > (totalLength / 2))
        {
            throw new DataLengthException("Message to be committed to too large for digest.");
        }
        byte[] w = new byte[totalLength - message.length];
        random.nextBytes(w);


        return new Commitment(w, computeHash(w, message));
    }
}
