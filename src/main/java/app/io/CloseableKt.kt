/*
 * Closes a nullable Closeable; if an earlier exception exists, close failures are attached to it
 * as suppressed instead of replacing it.
 */
package app.io

import java.io.Closeable

fun Closeable?.closeFinally(e: Throwable?) = when {
    this == null -> {
    }
    e == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            e.addSuppressed(closeException)
        }
}
