/*
 * Tests the VPN core's service through its binder, using as ProxyServer the conf of the first
 * server of the first normalServers group from ApiStandIn's data, with VpnServerStandIn running.
 * setUp builds a VpnService, takes its VpnBinder and registers a callback that puts running states
 * into states and stop results into stopCodes; awaitState drains states while idling the main
 * looper. Tests start the VPN, send a SOCKS5 CONNECT through the local proxy to a local echo
 * server, look in /proc for processes run from the app's native library directory, and stop with
 * reason 1. bindCore in the companion is also used by the fragment tests to give the app a bound
 * core.
 */
package com.miderex.core

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import app.qos.VpnCallbackStub
import app.qos.VpnServiceCallback
import app.traffic.LocalSockets
import app.traffic.ProxyServer
import app.traffic.RealTimeTrafficLog
import app.traffic.TrafficStats
import app.vpn.VpnRepository
import com.c.ao.nima.exposed.VpnManager
import com.dravoro.lucky.service.VpnService
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import standin.api.ApiStandIn
import standin.vpn.ShadowLocalSocketImpl
import standin.vpn.ShadowVpnServiceBuilder
import standin.vpn.VpnServerStandIn
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class, ShadowLocalSocketImpl::class])
class VpnServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Blocking queues, so states reported from other threads can be waited for with a timeout.
     */
    private val states = LinkedBlockingQueue<Int>()
    private val stopCodes = LinkedBlockingQueue<Int>()
    private lateinit var binder: BaseVpnService.VpnBinder
    private lateinit var server: ProxyServer

    companion object {
        /**
         * What the VPN core's install does after its signature check, which refuses here: registers the
         * app's service, binds the core to a created instance (returned) and sets the local config.
         */
        fun bindCore(app: Application): VpnService {
            // The repository will bind VpnService as its service class.
            VpnRepository.instance.registerServiceClazz(VpnService::class.java)
            // setUp below binds with the same action.
            val bind = Intent("com.foundation.kit.VPN_SERVICE_ACTION_BIND")
            val service = Robolectric.buildService(VpnService::class.java, bind).create().get()
            // The shadow application returns this binder to any bindService for that component, so
            // the core's bind reaches the instance created here.
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VpnService::class.java), service.onBind(bind))
            VpnManager.setLocalConfig("config")
            return service
        }
    }

    @Before
    fun setUp() {
        // The path serverLists, dist, normalServers[0], serversList[0], conf in the data
        // ApiStandIn serves.
        val conf = ApiStandIn.startShared().data.getAsJsonObject("serverLists").getAsJsonObject("dist")
            .getAsJsonArray("normalServers")[0].asJsonObject.getAsJsonArray("serversList")[0].asJsonObject.getAsJsonObject("conf")
        server = Gson().fromJson(conf, ProxyServer::class.java)
        VpnServerStandIn.startShared(app)
        // The flag is static, so a failing value left by an earlier test would carry over.
        ShadowVpnServiceBuilder.failing = false
        // A null prepare result tells the service that VPN consent is already given.
        ShadowVpnService.setPrepareResult(null)
        val bind = Intent("com.foundation.kit.VPN_SERVICE_ACTION_BIND")
        // onBind's result is cast to BaseVpnService.VpnBinder to reach startVpn and
        // stopWithReason.
        binder = Robolectric.buildService(VpnService::class.java, bind).create().get().onBind(bind) as BaseVpnService.VpnBinder
        binder.registerCallback(object : VpnCallbackStub() {
            override fun onErrorCode(state: Int) {
                states.add(state)
            }

            override fun onConnectionFinished(info: TrafficStats?, config: ProxyServer?, result: Int, timeMillis: Long) {
                stopCodes.add(result)
            }
        })
    }

    private fun awaitState(expected: Int) {
        // Gives each awaited state up to 30 seconds.
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // States that do not match are dropped, e.g. with 1 then 2 queued, awaiting 2 discards
            // 1; a later awaitState(0) sees only states after the 2.
            if (states.poll(50, TimeUnit.MILLISECONDS) == expected) return
        }
        fail("no running state $expected")
    }

    /** A SOCKS5 CONNECT through the local proxy to a local echo server, then one line there and back. */
    private fun echoThroughSocks5(port: Int): String {
        // Port 0 takes any free port; a backlog of 5 and loopback only.
        val echo = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
        // Echoes a single connection back until its client closes.
        thread { echo.accept().use { it.getInputStream().copyTo(it.getOutputStream()) } }
        // Up to 50 tries 100 ms apart, about five seconds, for the proxy to start listening.
        val socket = (1..50).firstNotNullOfOrNull {
            try { Socket("127.0.0.1", port) } catch (e: IOException) { Thread.sleep(100); null }
        } ?: return "no local proxy"
        socket.use {
            val out = it.getOutputStream()
            val input = it.getInputStream()
            // SOCKS5 greeting: version 5, one method, method 0 (no authentication); the reply is
            // two bytes.
            out.write(byteArrayOf(5, 1, 0))
            input.readNBytes(2)
            out.write(byteArrayOf(5, 1, 0, 1, 127, 0, 0, 1, (echo.localPort shr 8).toByte(), echo.localPort.toByte()))
            // The reply to an IPv4 CONNECT is ten bytes: four of header, four of address, two of
            // port.
            input.readNBytes(10)
            out.write("ping".toByteArray())
            // Reads exactly the four bytes sent, so the call does not wait for the echo socket to
            // close.
            return String(input.readNBytes(4))
        }
    }

    /**
     * Any process whose command line names the app's native library directory counts; a process
     * that cannot be read counts as not running.
     */
    private fun programsRunning() = File("/proc").listFiles()!!.any {
        try { String(File(it, "cmdline").readBytes()).contains(app.applicationInfo.nativeLibraryDir) } catch (e: IOException) { false }
    }

    @Test
    fun startVpnRelaysThroughTheLocalProxyAndSetModeStopsEverything() {
        binder.startVpn(RealTimeTrafficLog(1, 11, 1, 1, "session", 1), listOf(server), true, null)
        // Running state 2 must be reported before the proxy is used.
        awaitState(2)
        val socksPort = LocalSockets.config.localSocks5Port
        assertEquals("ping", echoThroughSocks5(socksPort))
        // The native programs may start a little after the state is reported, so this retries for
        // five seconds.
        assertTrue(within(5_000) { programsRunning() })

        binder.stopWithReason(1)
        awaitState(0)
        // The stop reason given comes back as the finished connection's result.
        assertEquals(1, stopCodes.poll(5, TimeUnit.SECONDS))
        // Both the programs and the proxy's listening port must be gone.
        val gone = { !programsRunning() && runCatching { Socket("127.0.0.1", socksPort).close() }.isFailure }
        assertTrue(within(5_000, gone))
    }

    @Test
    fun aSecondStartWhileConnectedKeepsTheLocalProxyPort() {
        binder.startVpn(RealTimeTrafficLog(1, 11, 1, 1, "session", 1), listOf(server), true, null)
        awaitState(2)
        // A second start while already in state 2; the proxy port is read only afterwards and must
        // still answer.
        binder.startVpn(RealTimeTrafficLog(1, 11, 1, 1, "session", 1), listOf(server), true, null)
        awaitState(2)
        assertEquals("ping", echoThroughSocks5(LocalSockets.config.localSocks5Port))
        binder.stopWithReason(1)
        awaitState(0)
    }

    /** A callback in another process is called through its proxy: each call goes through onTransact. */
    @Test
    fun aCallbackCalledThroughItsProxyGetsTheLogHostAndTheStatus() {
        val got = mutableListOf<Any?>()
        // The Proxy writes each call into a Parcel and hands it to the stub's transact, so the
        // stub's onTransact decodes it as a call from another process would be.
        val remote = VpnServiceCallback.Stub.Proxy(object : VpnCallbackStub() {
            override fun onLogHost(host: String?) { got.add(host) }
            override fun onStatusChanged(status: TrafficStats?, log: RealTimeTrafficLog?, timeMillis: Long, what: Int) {
                got.add(listOf(log, timeMillis, what))
            }
        })
        val log = RealTimeTrafficLog(1, 11, 1, 1, "session", 1)
        remote.onLogHost("example.org")
        remote.onStatusChanged(null, log, 5, 2)
        // timeMillis arrives as the Long 5L, and log arrives equal to the one sent.
        assertEquals(listOf("example.org", listOf(log, 5L, 2)), got)
    }

    /**
     * done() is checked once more after the deadline, so a condition that turns true on the last
     * sleep still counts.
     */
    private fun within(millis: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(100)
        return done()
    }

    @Test
    fun aFailingEstablishEndsInState4AndStopCode3() {
        // The shadow builder's establish fails while this flag is set.
        ShadowVpnServiceBuilder.failing = true
        binder.startVpn(RealTimeTrafficLog(1, 11, 1, 1, "session", 1), listOf(server), true, null)
        // State 4 comes first, then 0 as the service stops, and the stop result is 3.
        awaitState(4)
        awaitState(0)
        assertEquals(3, stopCodes.poll(5, TimeUnit.SECONDS))
    }
}
