package com.c.ao.nima.exposed

import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import api.VpnConfigBuilder
import app.listener.AdsLoader
import app.listener.VpnStatusCallback
import app.vpn.VpnRepository
import com.c.ao.nima.connection.ConnectionConfig
import com.c.ao.nima.exposed.model.Server
import com.miderex.core.TestVpnService
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class, ShadowLocalSocketImpl::class])
class VpnManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val actions = CopyOnWriteArrayList<String>()
    private val connected = CopyOnWriteArrayList<Server>()
    private val reasons = CopyOnWriteArrayList<Int>()
    private var permission = true

    private val status = object : VpnStatusCallback {
        override fun onSessionReport(txSpeed: Long?, rxSpeed: Long?, txTotal: Long?, rxTotal: Long?, host: String?, cityId: Int?, abbreviation: String?, vpsId: Int?, isPremium: Boolean?, uptime: Long) {}
        override fun onVpnAction(action: String) { actions.add(action) }
        override fun onConnected(server: Server) { connected.add(server) }
        override fun onDisconnected(txSpeed: Long?, rxSpeed: Long?, txTotal: Long?, rxTotal: Long?, host: String?, cityId: Int?, abbreviation: String?, vpsId: Int?, isPremium: Boolean?, reason: Int, duration: Long) {
            reasons.add(reason)
        }
    }

    // Answers the permission request later, from the main thread, as the app's screen does.
    private val connecting = object : AdsLoader {
        override fun onConnectionResult(connectionResultFlow: Channel<Boolean>) {
            Handler(Looper.getMainLooper()).post { connectionResultFlow.trySend(permission) }
        }
        override fun onRecommendServer(server: Server, dropRate: Float?, errorRate: Float?, tcpFailRate: Float?) {}
        override fun onConnectingStart() {}
        override fun onConnectingEnd() {}
    }

    private fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("no $what; actions $actions, reasons $reasons")
    }

    @Before
    fun setUp() {
        ApiStandIn.startShared()
        VpnServerStandIn.startShared(app)
        VpnRepository.instance = VpnRepository()
        // The coder stand-in refuses the signature check, so install stops there; the test goes on
        // behind it with the step install takes next for the service class.
        runCatching { VpnManager.install(app, TestVpnService::class.java, VpnConfigBuilder()) }
        VpnRepository.instance.registerServiceClazz(TestVpnService::class.java)
        val bind = Intent("com.foundation.kit.VPN_SERVICE_ACTION_BIND")
        val binder = Robolectric.buildService(TestVpnService::class.java, bind).create().get().onBind(bind)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TestVpnService::class.java), binder)
        VpnManager.setLocalConfig("config")
        VpnManager.registerVpnStatusListener(status)
        VpnManager.registerConnectingListener(connecting)
    }

    private fun connect() {
        VpnManager.connect(app, ConnectionConfig.Builder(VpnManager.CONNECT_STRATEGY_DEFAULT).build())
        until("connection") { VpnManager.ACTION_VPN_SUCCESS in actions && connected.isNotEmpty() }
    }

    @Test
    fun connectReachesTheConnectedStateAndDisconnectReportsTheSession() {
        connect()
        assertEquals(listOf(VpnManager.ACTION_VPN_STOP, VpnManager.ACTION_VPN_CONNECTING, VpnManager.ACTION_FETCH_SERVERS,
            VpnManager.ACTION_ESTABLISH_SERVICE, VpnManager.ACTION_VPN_CONNECTED, VpnManager.ACTION_VPN_SUCCESS), actions)
        assertEquals(2, VpnRepository.instance.getVpnState())

        VpnManager.disconnect(app)
        until("session report") { reasons.isNotEmpty() }
        assertEquals(listOf(VpnManager.STOP_REASON_NORMAL), reasons)
        assertEquals(VpnManager.ACTION_VPN_DISCONNECTING, actions.last())
        until("stopped service") { VpnRepository.instance.getVpnState() == 0 }
    }

    @Test
    fun changeServerStopsWithReason2AndConnectsAgain() {
        connect()
        actions.clear()
        VpnManager.changeServer(app, ConnectionConfig.Builder(VpnManager.CONNECT_STRATEGY_DEFAULT).build())
        until("second connection") { VpnManager.ACTION_VPN_SUCCESS in actions }
        assertEquals(listOf(VpnManager.STOP_REASON_CHANGE_SERVER), reasons)
        assertEquals(2, VpnRepository.instance.getVpnState())
    }

    @Test
    fun aRefusedPermissionFailsTheConnectWithReason11() {
        ShadowVpnService.setPrepareResult(Intent("android.net.VpnService"))
        permission = false
        VpnManager.connect(app, ConnectionConfig.Builder(VpnManager.CONNECT_STRATEGY_DEFAULT).build())
        until("failure") { reasons.isNotEmpty() }
        assertEquals(listOf(VpnManager.ACTION_VPN_STOP, VpnManager.ACTION_VPN_CONNECTING, VpnManager.ACTION_VPN_FAIL), actions)
        assertEquals(listOf(11), reasons)
        assertFalse(VpnRepository.instance.cancelRequested.get())
    }
}
