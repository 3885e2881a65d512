/*
 * Holds one name/value header line of a PEM block, compared and hashed by both fields, either of
 * which may be null.
 */
package pem;

public class PemHeader {

    private String name;
    private String value;

    public PemHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    private int hashOf(String s) {
        if (s == null) {
            return 1;
        }

        return s.hashCode();
    }

    private boolean equalsSafe(String s1, String s2) {
        // Checking the reference first also makes two nulls equal.
        if (s1 == s2) {
            return true;
        }

        if (s1 == null || s2 == null) {
            return false;
        }

        return s1.equals(s2);
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public boolean equals(Object o) {
        if (!(o instanceof PemHeader)) {
            return false;
        }

        PemHeader hdr = (PemHeader) o;

        return (hdr == this) || (equalsSafe(this.name, hdr.name) && equalsSafe(this.value, hdr.value));
    }

    public int hashCode() {
        // A null field hashes as 1, so a header with both fields null hashes to 1 + 31 = 32.
        return hashOf(this.name) + 31 * hashOf(this.value);
    }
}
