/*
 * Draws uniformly distributed random numbers between two bounds, both included, from the calling
 * thread's ThreadLocalRandom.
 */
package random;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random numbers in a range, both ends included.
 */
public final class RandomUtils {

    private RandomUtils() {
    }

    public static long randomLong(long min, long max) {
        // A reversed or single-value range returns min, e.g. (5, 3) gives 5.
        if (max <= min) {
            return min;
        }
        return ThreadLocalRandom.current().nextLong(min, max + 1);
    }

    public static int randomInt(int min, int max) {
        return (int) randomLong(min, max);
    }
}
