package com.galsario.fulong;

import java.math.BigInteger;
import java.util.BitSet;

/**
 * A set of numbered feature bits that client and server exchange. Bit n is feature n; the first
 * 64 bits travel as a long ("capability") and all of them as hex ("capability_hex", most
 * significant digit first).
 */
public class FulongCapability {
    private final BitSet bits = new BitSet();

    public FulongCapability addFeature(int feature) {
        bits.set(feature);
        return this;
    }

    public boolean has(int feature) {
        return isSet(feature);
    }

    public boolean isSet(int feature) {
        return feature >= 0 && bits.get(feature);
    }

    public boolean hasCapability(int feature) {
        return isSet(feature);
    }

    public boolean isEnabled(int feature) {
        return isSet(feature);
    }

    public boolean isSupported(int feature) {
        return isSet(feature);
    }

    public boolean supports(int feature) {
        return isSet(feature);
    }

    public boolean hasAction(int feature) {
        return isSet(feature);
    }

    public FulongCapability setCapabilityHex(String hex) {
        return fromHex(hex);
    }

    /**
     * Sets the 64 bits of word index to value: setLong(1, 1L) sets bit 64.
     */
    public FulongCapability setLong(int index, long value) {
        for (int i = 0; i < 64; i++) {
            bits.set(index * 64 + i, ((value >>> i) & 1L) != 0);
        }
        return this;
    }

    /**
     * Replaces the bits with the given hex; an empty or invalid string leaves no bit set.
     */
    public FulongCapability fromHex(String hex) {
        bits.clear();
        try {
            BigInteger value = new BigInteger(hex, 16);
            for (int i = 0; i < value.bitLength(); i++) {
                if (value.testBit(i)) {
                    bits.set(i);
                }
            }
        } catch (NumberFormatException | NullPointerException e) {
            // no bits
        }
        return this;
    }

    public long toLong() {
        long[] words = bits.toLongArray();
        return words.length > 0 ? words[0] : 0L;
    }

    public String toHex() {
        BigInteger value = BigInteger.ZERO;
        for (int i = bits.nextSetBit(0); i >= 0; i = bits.nextSetBit(i + 1)) {
            value = value.setBit(i);
        }
        return value.toString(16);
    }

    public long getCapability() {
        return toLong();
    }

    public String getCapabilityHex() {
        return toHex();
    }

    @Override
    public String toString() {
        return toHex();
    }
}
