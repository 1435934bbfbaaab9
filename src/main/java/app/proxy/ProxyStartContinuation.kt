/*
 * Invoking this object suspends the caller while the given VpnProcess runs supervise().
 */
package app.proxy

import app.proxy.DnsForwarder.VpnProcess

class ProxyStartContinuation(
    private val connection: VpnProcess
) {
    suspend operator fun invoke() {
        connection.supervise()
    }
}
