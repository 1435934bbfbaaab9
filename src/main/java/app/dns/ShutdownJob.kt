/*
 * Cancels the dispatcher, waits for the selector waiter to close, logs outstanding buffers and the
 * QoS summary, then closes the dispatcher.
 */
package app.dns

import kotlinx.coroutines.cancel
import logging.Logger

suspend fun Dns2Socks5Client.shutdownJob() {
    dispatcher.cancel()
    val waitSelectorBack = selectorWaiter.close(dispatcher)
    waitSelectorBack.join()

    Logger.warn("Dns2Socks5Client", "Dns2Socks5Client RETURN 1 / 5 buffers out: ${packetPool.outstanding}")
    Logger.warn("Dns2Socks5Client", qos?.describe().toString())
    qos?.describe()
    dispatcher.close()
}
