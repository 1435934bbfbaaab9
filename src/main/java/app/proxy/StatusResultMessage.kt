/*
 * Builds a message text embedding the forwardHttp result string given at construction.
 */
package app.proxy

internal class StatusResultMessage(
    private val result: String,
) : () -> String {
    override fun invoke(): String {
        return "forwardHttp result = $result"
    }
}
