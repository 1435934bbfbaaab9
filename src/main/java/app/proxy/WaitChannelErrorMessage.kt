/*
 * Holds the fixed text for an exception while waiting on the channel.
 */
package app.proxy

object WaitChannelErrorMessage {
    operator fun invoke(): String = "exception throw by wait channel"
}
