package com.c.ao.nima.exposed

import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import api.VpnConfigBuilder
import app.listener.AdsLoader
import app.listener.VpnStatusCallback
import app.qos.IVpnServiceInterface
import app.qos.VpnServiceCallback
import app.traffic.ProxyHostConfig
import app.traffic.ProxyServer
import app.traffic.RealTimeTrafficLog
import app.vpn.VpnRepository
import com.c.ao.nima.connection.ConnectionConfig
import com.c.ao.nima.exposed.model.Server
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class VpnManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val actions = CopyOnWriteArrayList<String>()
    private val reports = CopyOnWriteArrayList<Int>()
    private var permission = true

    private val status = object : VpnStatusCallback {
        override fun onSessionReport(txSpeed: Long?, rxSpeed: Long?, txTotal: Long?, rxTotal: Long?, host: String?, cityId: Int?, abbreviation: String?, vpsId: Int?, isPremium: Boolean?, uptime: Long) {}
        override fun onVpnAction(action: String) { actions.add(action) }
        override fun onConnected(server: Server) {}
        override fun onDisconnected(txSpeed: Long?, rxSpeed: Long?, txTotal: Long?, rxTotal: Long?, host: String?, cityId: Int?, abbreviation: String?, vpsId: Int?, isPremium: Boolean?, reason: Int, duration: Long) {
            reports.add(reason)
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
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("no $what; actions $actions")
    }

    private fun install(service: Class<*>, binder: IBinder) {
        VpnRepository.instance = VpnRepository()
        // The coder stand-in refuses the signature check, so install stops there; the test goes on
        // behind it with the step install would take next for the service.
        runCatching { VpnManager.install(app, service as Class<out com.c.ao.nima.AppVpnService>, VpnConfigBuilder()) }
        VpnRepository.instance.registerServiceClazz(service)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, service), binder)
        VpnManager.setLocalConfig("config")
        VpnManager.registerVpnStatusListener(status)
        VpnManager.registerConnectingListener(connecting)
    }

    @Test
    fun aRefusedPermissionFailsTheConnectAndStopsWithReason11() {
        val modes = CopyOnWriteArrayList<Int>()
        install(com.c.ao.nima.AppVpnService::class.java, object : IVpnServiceInterface.Stub() {
            override fun checkApps(hosts: List<String>?) = true
            override fun addBypassApps(hosts: List<String>?) = true
            override fun selectProfile(host: String?) {}
            override fun isAppAllowed(host: String?) = true
            override fun setServers(key: String?, servers: List<ProxyServer>?) {}
            override fun setAllowedApps(host: String?, ips: List<String>?) {}
            override fun isRunning() = true
            override fun registerCallback(callback: VpnServiceCallback?) {}
            override fun getState() = 0
            override fun isEnabled() = true
            override fun removeApps(hosts: List<String>?) = true
            override fun setMode(reason: Int) { modes.add(reason) }
            override fun setEnabled(enable: Boolean) {}
            override fun applyRoutes(mode: Int, hosts: List<String>?) = true
            override fun updateApps(bypass: List<String>?, white: List<String>?, restart: Boolean) {}
            override fun startVpn(profile: RealTimeTrafficLog?, servers: List<ProxyServer>?, notify: Boolean, hosts: ProxyHostConfig?) {}
            override fun stopVpn() {}
        })
        ShadowVpnService.setPrepareResult(Intent("android.net.VpnService"))
        permission = false

        VpnManager.connect(app, ConnectionConfig.Builder(2).build())

        until("failure") { "ACTION_VPN_FAIL" in actions && modes.isNotEmpty() }
        assertEquals(listOf(VpnManager.ACTION_VPN_STOP, VpnManager.ACTION_VPN_CONNECTING, VpnManager.ACTION_VPN_FAIL), actions)
        assertEquals(listOf(11), modes)
        assertFalse(VpnRepository.instance.cancelRequested.get())
    }
}
