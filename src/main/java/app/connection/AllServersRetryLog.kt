package app.connection

/**
 * Log message for a failed repeated attempt to fetch all servers.
 */
internal class AllServersRetryLog(
    private val e: Exception,
    private val startTime: Long,
) : () -> String {
    /**
     * Elapsed milliseconds are computed when the message is built, not at construction.
     */
    override fun invoke(): String =
        "AllServers get error again e=" + e.message + " duration=" + (System.currentTimeMillis() - startTime)
}
