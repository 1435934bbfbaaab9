/*
 * Checks TestPingRepository against real sockets on the loopback address. A listening port gives a
 * non-negative time, a closed port gives -4, a port that never answers gives -3, and
 * testPingAndLoad pairs the time with a load. Before each test, setUp starts ApiStandIn and sets
 * up Memory with the application. Each test builds its target through proxy, runs inside
 * runBlocking, and the last one reads the private semaphore to check that no permit stays held.
 */
package app.vpn

import app.stats.Memory
import app.traffic.ProxyServer
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.api.ApiStandIn
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class TestPingRepositoryTest {
    private val loopback = InetAddress.getLoopbackAddress()

    /**
     * Gson builds this from JSON, so only server and server_port are set, and every other field
     * stays as Gson leaves an absent key.
     */
    private fun proxy(port: Int) = Gson().fromJson("""{"server":"127.0.0.1","server_port":$port}""", ProxyServer::class.java)

    @Before
    fun setUp() {
        ApiStandIn.startShared()
        Memory.getInstance().onCreate(RuntimeEnvironment.getApplication())
    }

    @Test
    fun pingTimesAListeningPortAndGivesErrorForAClosedOneAndTimeoutForOneThatNeverAnswers() = runBlocking {
        val pings = TestPingRepository.getInstance()
        ServerSocket(0, 50, loopback).use { assertTrue(pings.testPing(proxy(it.localPort), true) >= 0) }
        // The socket is opened only to get a free port and is closed by use before the ping, so
        // nothing listens there any more.
        val closed = ServerSocket(0, 50, loopback).use { it.localPort }
        assertEquals(-4, pings.testPing(proxy(closed), true))
        // A listener whose queue is full drops further connects unanswered.
        ServerSocket(0, 1, loopback).use { full ->
            val queued = ArrayList<Socket>()
            try {
                // This fills the backlog of one: connects keep succeeding until one waits 300 ms
                // without an answer. Only a SocketTimeoutException ends the loop, and any other
                // connect failure fails the test.
                while (true) queued.add(Socket().apply { connect(full.localSocketAddress, 300) })
            } catch (e: SocketTimeoutException) {
            }
            assertEquals(-3, pings.testPing(proxy(full.localPort), true))
            // These are closed only after the ping, so the queued connects keep the backlog full
            // while the ping runs.
            queued.forEach { it.close() }
        }
    }

    @Test
    fun serverQualityIsThePingWithTheLoadOfTheServersStatus() = runBlocking {
        ServerSocket(0, 50, loopback).use {
            val quality = TestPingRepository.getInstance().testPingAndLoad(proxy(it.localPort))!!
            assertTrue(quality.latency >= 0)
            assertEquals(10, quality.load)
        }
    }

    @Test
    fun everyPingGivesBackItsPermit() = runBlocking {
        val pings = TestPingRepository.getInstance()
        ServerSocket(0, 50, loopback).use { server -> repeat(3) { pings.testPing(proxy(server.localPort), true) } }
        // The private field is read by reflection, and 20 is the full count, so none of the three
        // pings still holds a permit.
        val semaphore = TestPingRepository::class.java.getDeclaredField("semaphore").apply { isAccessible = true }
        assertEquals(20, (semaphore.get(pings) as Semaphore).availablePermits)
    }
}
