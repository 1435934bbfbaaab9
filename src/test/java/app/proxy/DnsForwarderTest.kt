/*
 * Runs DnsForwarder.probeServers for one server on a given port and checks the list of numbers it
 * returns. setUp starts the shared ApiStandIn and VpnServerStandIn servers, marks the network as
 * up, and points the lucky.dnsServer property at a DnsResponder that waits 20 ms per answer. It
 * also puts the app's no-backup directory first in DomainResolver.dataDirs. tearDown closes the
 * responder and resets the property.
 */
package app.proxy

import app.dns.DnsResponder
import app.dns.WritableWaiter
import app.traffic.ProxyServer
import domain.DomainResolver
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.api.ApiStandIn
import standin.vpn.VpnServerStandIn
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.Executors

/**
 * The per-server quality probe: the probe's own libvpn1.so (ss-local) towards a server, DNS
 * through it to the local DNS responder, status.json from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DnsForwarderTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The 20 ms delay sets a floor under the DNS time the probe measures.
     */
    private val responder = DnsResponder(delayMs = 20)

    @Before
    fun setUp() {
        ApiStandIn.startShared()
        VpnServerStandIn.startShared(context)
        DnsResponder.networkUp(context)
        // Set before any probe runs, so the forwarder's DNS queries reach this responder's port.
        System.setProperty("lucky.dnsServer", "127.0.0.1:${responder.port}")
        // Index 0 puts this directory ahead of the entries already in the list.
        DomainResolver.dataDirs.add(0, context.noBackupFilesDir)
    }

    @After
    fun tearDown() {
        responder.close()
        System.setProperty("lucky.dnsServer", "127.0.0.1")
    }

    /** Error, drop and jitter rates, the median DNS time and the status of the server on port. */
    private fun probe(port: Int): List<Float> {
        // One thread backs both the WritableWaiter and the forwarder.
        val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        val server = ProxyServer("127.0.0.1", "lucky-local", port, "chacha20-ietf-poly1305", false, 1, 1, false, "de", null,
            false, false, false, false, "", false, false, false, "", 1500, 0, false)
        return runBlocking {
            DnsForwarder(context, server, WritableWaiter(dispatcher), dispatcher, File(context.noBackupFilesDir, "protect_path2"))
                .probeServers().first
        }
    }

    @Test
    fun aLiveServerGivesItsRatesAndStatus() {
        val result = probe(8388)
        // Index 0 is the error rate and 1 the drop rate, both 0 for a live server.
        assertEquals(0f, result[0])
        assertEquals(0f, result[1])
        // The median DNS time at index 3 cannot be below the responder's 20 ms delay.
        assertTrue(result[3] >= 20f)
        // Index 4 is the status, which must be 1 for this server.
        assertEquals(1f, result[4])
    }

    @Test
    fun aDeadServerGivesTheFailureValues() {
        // Binding port 0 and then closing the socket leaves a port with nothing listening.
        val result = probe(ServerSocket(0).use { it.localPort })
        // A dead server gives error rate 1, jitter 1, median -1 and status 2; the drop rate is not
        // checked.
        assertEquals(listOf(1f, 1f, -1f, 2f), listOf(result[0], result[2], result[3], result[4]))
    }
}
