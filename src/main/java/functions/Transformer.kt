/*
 * Declares a generic Function whose transform maps one P1 argument to R.
 */
package functions

public interface Transformer<P1, R> : Function<R> {
    public fun transform(p1: P1): R
}
