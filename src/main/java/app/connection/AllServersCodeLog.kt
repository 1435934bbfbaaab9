/*
 * Builds a log message holding the all-servers response code.
 */
package app.connection

internal class AllServersCodeLog(private val code: Int) : () -> String {
    override fun invoke(): String =
        "get allAservers code=" + code
}
