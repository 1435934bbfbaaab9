/*
 * Holds the fixed text for a local QoS timeout.
 */
package app.proxy

object TimeoutMessage {
    operator fun invoke(): String = "local qos timeout"
}
