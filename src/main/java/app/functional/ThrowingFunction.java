/*
 * One-argument function whose apply may throw any Throwable, checked exceptions included.
 */
package app.functional;

@FunctionalInterface
public interface ThrowingFunction<T, R> {
    R apply(T t) throws Throwable;
}
