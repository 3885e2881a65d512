package codec;

public class AlignUtil {
    /**
     * @param length    - value
     * @param alignment - alignment step; 0 leaves the value unchanged
     * @return the value rounded up to a multiple of the alignment
     */
    public static int alignUp(int length, int alignment) {
        int result;
        if (alignment == 0) {
            result = length;
        } else {
            // Rounds up by integer division. For example, alignUp(98, 16) is 112, and exact
            // multiples stay unchanged.
            result = ((length + alignment - 1) / alignment) * alignment;
        }
        return result;
    }
}
