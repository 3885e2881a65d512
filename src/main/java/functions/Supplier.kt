/*
 * Declares a generic Function whose get() takes no arguments and returns an R.
 */
package functions

public interface Supplier<R> : Function<R> {
    public fun get(): R
}
