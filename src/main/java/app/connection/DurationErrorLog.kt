package app.connection

import kotlin.jvm.internal.Ref

/**
 * Log message with the elapsed time and the message of the last error, if any.
 */
internal class DurationErrorLog(
    private val startTime: Long,
    private val error: Ref.ObjectRef<Exception?>,
) : () -> String {
    /**
     * Reads the Ref when invoked, so the latest error is shown, or "null".
     */
    override fun invoke(): String =
        "duration=" + (System.currentTimeMillis() - startTime) + " error=" + (error.element?.message)
}
