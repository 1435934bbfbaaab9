/*
 * Supplies a fixed message for a failed forwardHttp call.
 */
package app.proxy

internal object StatusErrorMessage : () -> String {
    override fun invoke(): String {
        return "forward http error"
    }
}
