package app.proxy

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.withContext

internal class LocalProxyQosCloseJob(private val server: DnsForwarder) {
    suspend fun run() {
        // Cancels the VPN process's job and waits for it, on the forwarder's dispatcher and made
        // non-cancellable so the shutdown cannot be cut short. A null process or job skips the
        // wait.
        withContext(server.dispatcher + NonCancellable) {
            val startMessage = { "start to close drop rate server" }
            server.vpnProcess?.job?.cancelAndJoin()
            val endMessage = { "end to close drop rate server" }
        }
        val returnMessage = { "local drop rate server return" }
    }
}
