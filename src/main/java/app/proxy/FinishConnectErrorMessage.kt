/*
 * Holds the fixed text for a failed finishConnect call.
 */
package app.proxy

object FinishConnectErrorMessage {
    operator fun invoke(): String = "finish connect error"
}
