/*
 * Checks LocalPingServer.ping against a port with a listener and a port without one. Each ping
 * first marks the Robolectric network as up and takes the service from Robolectric.buildService
 * without creating it.
 */
package app.proxy

import app.dns.DnsResponder
import app.traffic.ProxyServer
import com.dravoro.lucky.service.VpnService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class LocalPingServerTest {
    private fun ping(port: Int): Int {
        DnsResponder.networkUp(RuntimeEnvironment.getApplication())
        val server = ProxyServer("127.0.0.1", "", port, "", false, 1, 1, false, "de", null,
            false, false, false, false, "", false, false, false, "", 1500, 0, false)
        return runBlocking { LocalPingServer(Robolectric.buildService(VpnService::class.java).get(), server).ping() }
    }

    @Test
    fun aListeningServerGivesItsConnectTimeAndAClosedOneMinusTwo() {
        // While the ServerSocket is open, its backlog accepts the connection without an accept
        // call, and the ping must be a connect time from 0 to 1000.
        ServerSocket(0).use { assertTrue(ping(it.localPort) in 0..1000) }
        // The port comes from a socket already closed, so the connection is refused and ping
        // returns -2.
        assertEquals(-2, ping(ServerSocket(0).use { it.localPort }))
    }
}
