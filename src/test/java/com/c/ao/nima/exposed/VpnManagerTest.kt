/*
 * Drives VpnManager through connect, disconnect, changeServer and stopVpnAnyway under Robolectric,
 * with the VPN builder and local socket shadowed. setUp starts the shared servers and
 * DnsResponder, points lucky.dnsServer at the responder, installs a fresh VpnRepository, binds the
 * service and only then registers the two listeners. The listeners record actions, connected
 * servers and stop reasons, which each test waits on through until and checks against exact
 * sequences and the repository's state.
 */
package com.c.ao.nima.exposed

import android.os.Handler
import android.os.Looper
import android.provider.Settings
import api.VpnConfigBuilder
import app.dns.DnsResponder
import app.listener.VpnConnectingListener
import app.listener.VpnStatusCallback
import app.vpn.VpnRepository
import com.c.ao.nima.connection.ConnectionConfig
import com.c.ao.nima.exposed.model.Server
import domain.DomainResolver
import com.dravoro.lucky.service.VpnService
import com.miderex.core.VpnServiceTest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import standin.untilIdle
import standin.api.ApiStandIn
import standin.vpn.ShadowLocalSocketImpl
import standin.vpn.ShadowVpnServiceBuilder
import standin.vpn.VpnServerStandIn

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class, ShadowLocalSocketImpl::class])
class VpnManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Callbacks may add to these lists from other threads while until reads them on the test
     * thread, and a copy-on-write list lets both go on without a lock.
     */
    private val actions = CopyOnWriteArrayList<String>()
    private val connected = CopyOnWriteArrayList<Server>()
    private val reasons = CopyOnWriteArrayList<Int>()
    /**
     * This is read when the posted answer runs, so a test sets it before calling connect.
     */
    private var permission = true
    private val responder = DnsResponder()
    private lateinit var service: VpnService
    // The stand-in's list holds the local server as city 1
    private val config get() = ConnectionConfig.Builder(VpnManager.CONNECT_STRATEGY_USER_SPECIFIED).city(1).build()

    private val status = object : VpnStatusCallback {
        override fun onSessionReport(txSpeed: Long?, rxSpeed: Long?, txTotal: Long?, rxTotal: Long?, host: String?, cityId: Int?, abbreviation: String?, vpsId: Int?, isPremium: Boolean?, uptime: Long) {}
        override fun onVpnAction(action: String) { actions.add(action) }
        override fun onConnected(server: Server) { connected.add(server) }
        override fun onDisconnected(txSpeed: Long?, rxSpeed: Long?, txTotal: Long?, rxTotal: Long?, host: String?, cityId: Int?, abbreviation: String?, vpsId: Int?, isPremium: Boolean?, reason: Int, duration: Long) {
            reasons.add(reason)
        }
    }

    // Answers the permission request later, from the main thread, as the app's screen does after
    // the system's consent dialog (Robolectric's VpnService starts unprepared).
    private val connecting = object : VpnConnectingListener {
        override fun onConnectionResult(connectionResultFlow: Channel<Boolean>) {
            Handler(Looper.getMainLooper()).post {
                // With null set, VpnService.prepare returns null, meaning consent is held, so
                // later checks pass after a granted answer. A refusal leaves the service
                // unprepared.
                if (permission) ShadowVpnService.setPrepareResult(null)
                // trySend does not suspend, so it can be called from this plain Runnable.
                connectionResultFlow.trySend(permission)
            }
        }
        override fun onRecommendServer(server: Server, dropRate: Float?, errorRate: Float?, tcpFailRate: Float?) {}
        override fun onConnectingStart() {}
        override fun onConnectingEnd() {}
    }

    /**
     * The second lambda builds a text of the actions and reasons seen so far, and it is built only
     * when asked for.
     */
    private fun until(what: String, done: () -> Boolean) = untilIdle(what, { "actions $actions, reasons $reasons" }, done)

    @Before
    fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        ApiStandIn.startShared()
        VpnServerStandIn.startShared(app)
        DnsResponder.networkUp(app)
        // This puts the responder's port in lucky.dnsServer, and tearDown sets it back to
        // 127.0.0.1.
        System.setProperty("lucky.dnsServer", "127.0.0.1:${responder.port}")
        // The directory is added at index 0, so the application's no-backup directory comes first
        // in the list.
        DomainResolver.dataDirs.add(0, app.noBackupFilesDir)
        // A new repository is installed for each test, so connection flags from the previous test
        // do not carry over.
        VpnRepository.instance = VpnRepository()
        // The coder stand-in refuses the signature check, so install stops there; the test goes on
        // behind it with the step install takes next for the service class.
        runCatching { VpnManager.install(app, VpnService::class.java, VpnConfigBuilder()) }
        service = VpnServiceTest.bindCore(app)
        VpnManager.registerVpnStatusListener(status)
        VpnManager.registerConnectingListener(connecting)
    }

    @After
    fun tearDown() {
        service.onDestroy()
        // Waits until the service has no process manager and a running state of 0 before closing
        // the responder, so the next setUp does not meet a service that is still stopping.
        until("stopped service") { service.processManager == null && service.runningState == 0 }
        responder.close()
        System.setProperty("lucky.dnsServer", "127.0.0.1")
    }

    private fun connect() {
        VpnManager.connect(app, config)
        // Both signals are awaited, since success and the connected server arrive through two
        // separate callbacks.
        until("connection") { VpnManager.ACTION_VPN_SUCCESS in actions && connected.isNotEmpty() }
    }

    @Test
    fun connectReachesTheConnectedStateAndDisconnectReportsTheSession() {
        connect()
        // A stop comes first even though nothing was connected yet.
        assertEquals(listOf(VpnManager.ACTION_VPN_STOP, VpnManager.ACTION_VPN_CONNECTING, VpnManager.ACTION_FETCH_SERVERS,
            VpnManager.ACTION_ESTABLISH_SERVICE, VpnManager.ACTION_VPN_CONNECTED, VpnManager.ACTION_VPN_SUCCESS), actions)
        assertEquals(2, VpnRepository.instance.getVpnState())

        VpnManager.disconnect(app)
        until("session report") { reasons.isNotEmpty() }
        assertEquals(listOf(VpnManager.STOP_REASON_NORMAL), reasons)
        // DISCONNECTING is still the last action once the session report has come in.
        assertEquals(VpnManager.ACTION_VPN_DISCONNECTING, actions.last())
    }

    @Test
    fun changeServerStopsWithReason2AndConnectsAgain() {
        connect()
        // The list is cleared so that only the second connection's success can satisfy the wait
        // below.
        actions.clear()
        VpnManager.changeServer(app, config)
        until("second connection") { VpnManager.ACTION_VPN_SUCCESS in actions }
        // Exactly one reason is recorded: the stop of the first session caused by the change.
        assertEquals(listOf(VpnManager.STOP_REASON_CHANGE_SERVER), reasons)
        assertEquals(2, VpnRepository.instance.getVpnState())
    }

    @Test
    fun changeServerRightAfterRegisteringTheConnectingListenerConnects() {
        // The registration waits behind a call still running on VpnManager's queue.
        val queue = VpnManager::class.java.getDeclaredField("dispatcher").apply { isAccessible = true }.get(VpnManager) as CoroutineDispatcher
        val cleared = CountDownLatch(1)
        val busy = CountDownLatch(1)
        // This occupies the dispatcher: the task clears the controller, signals, then blocks until
        // busy is released.
        queue.dispatch(EmptyCoroutineContext, Runnable { VpnRepository.instance.vpnController = null; cleared.countDown(); busy.await() })
        // Once this returns, the task is known to be running, so both calls below queue behind it.
        cleared.await()
        try {
            // The listener is registered a second time after setUp, this time behind the blocked
            // task.
            VpnManager.registerConnectingListener(connecting)
            VpnManager.changeServer(app, config)
        } finally {
            // busy is released in finally, so the dispatcher thread is not left blocked if either
            // call throws.
            busy.countDown()
        }
        until("connection") { VpnManager.ACTION_VPN_SUCCESS in actions }
    }

    @Test
    fun stopAnywayEndsAConnectedSessionWithReason1() {
        connect()
        VpnManager.stopVpnAnyway(app)
        until("session report") { reasons.isNotEmpty() }
        assertEquals(listOf(VpnManager.STOP_REASON_NORMAL), reasons)
        assertFalse(VpnRepository.instance.vpnConnected.get())
    }

    @Test
    fun aRefusedPermissionFailsTheConnectWithReason11() {
        permission = false
        VpnManager.connect(app, config)
        until("failure") { reasons.isNotEmpty() }
        // No FETCH_SERVERS or later step appears, because the refused answer ends the attempt
        // right after CONNECTING.
        assertEquals(listOf(VpnManager.ACTION_VPN_STOP, VpnManager.ACTION_VPN_CONNECTING, VpnManager.ACTION_VPN_FAIL), actions)
        assertEquals(listOf(11), reasons)
        assertFalse(VpnRepository.instance.vpnConnecting.get())
    }
}
