/*
 * Tests server selection in ConnectionUtil. getFreeFastestCityServer2 binds the VPN service, has
 * it run a QoS test on each city's server and picks one result. getValidServers waits for a
 * pre-test registered in activeTests and takes its result. QosService is bound for AppVpnService
 * through Robolectric's shadow and answers with rates fixed per port.
 */
package app.connection

import android.content.ComponentName
import android.os.Looper
import app.listener.VpnConnectingListener
import app.qos.IVpnServiceInterface
import app.qos.VpnServiceCallback
import app.stats.Memory
import app.traffic.NetworkStats
import app.traffic.ProxyHostConfig
import app.traffic.ProxyServer
import app.traffic.RealTimeTrafficLog
import app.vpn.VpnRepository
import com.c.ao.nima.connection.ConnectionConfig
import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServersList
import com.c.ao.nima.exposed.model.Server
import com.c.ao.nima.AppVpnService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectionUtilTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun city(id: Int, port: Int) = CityWithOneServerVo(id, listOf(ServersList.Server(id * 10, """{"server":"127.0.0.1","server_port":$port}""", null, null)), "City $id", "Localhost", "LO", null, false, 1)

    /** The service's QoS test as its callback reports it: error, drop and jitter (TCP failure) rates, ping, status. */
    private class QosService(val qos: Map<Int, FloatArray>) : IVpnServiceInterface.Stub() {
        var callback: VpnServiceCallback? = null
        override fun registerCallback(callback: VpnServiceCallback?) { this.callback = callback }
        // Answers at once through the registered callback. Each NetworkStats is built from the
        // server's own fields plus the five values for its port, the last turned into an int. A
        // port missing from qos makes getValue throw.
        override fun runQosTest(key: String?, servers: List<ProxyServer>?) {
            callback!!.onQosReceived(key, servers!!.map {
                val q = qos.getValue(it.port)
                NetworkStats(it.host, it.password, it.port, it.method, it.cityId, it.vpsId, it.abbreviation, q[0], q[1], q[2], q[3], q[4].toInt())
            })
        }
        override fun addBypassList(hosts: List<String>?) = true
        override fun removeWhiteList(hosts: List<String>?) = true
        override fun addLocalResolveHost(host: String?) {}
        override fun addBypass(host: String?) = true
        override fun addBypassDns(host: String?, ips: List<String>?) {}
        override fun removeAllBypass() = true
        override fun getState() = 0
        override fun passAllHosts() = true
        override fun addWhiteList(hosts: List<String>?) = true
        override fun stopWithReason(reason: Int) {}
        override fun setNotificationEnabled(enable: Boolean) {}
        override fun switchHostMode(mode: Int, hosts: List<String>?) = true
        override fun updateApps(bypass: List<String>?, white: List<String>?, restart: Boolean) {}
        override fun startVpn(profile: RealTimeTrafficLog?, servers: List<ProxyServer>?, notify: Boolean, hosts: ProxyHostConfig?) {}
        override fun takeOverVpn() {}
    }

    @Before
    fun setUp() {
        Memory.getInstance().onCreate(app)
    }

    @Test
    fun theSelectionPicksTheBestRatedServerThatPassesTheRatesAndReportsTheOthers() {
        // Replaces the shared repository so this test starts with no service class registered
        // before.
        VpnRepository.instance = VpnRepository()
        VpnRepository.instance.registerServiceClazz(AppVpnService::class.java)
        // Robolectric's bindService for this component then connects to this QosService.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AppVpnService::class.java), QosService(mapOf(
            1001 to floatArrayOf(0.05f, 0.1f, 0.2f, 300f, 1f),
            1002 to floatArrayOf(0f, 0f, 0.1f, 80f, 1f),
            1003 to floatArrayOf(0.5f, 0f, 0f, 20f, 1f),
        )))
        val reported = ArrayList<Int>()
        val loader = object : VpnConnectingListener {
            override fun onConnectionResult(connectionResultFlow: Channel<Boolean>) {}
            override fun onRecommendServer(server: Server, dropRate: Float?, errorRate: Float?, tcpFailRate: Float?) { reported.add(server.cityId) }
            override fun onConnectingStart() {}
            override fun onConnectingEnd() {}
        }

        // Runs off the test thread, which is Robolectric's main thread and must keep idling the
        // main looper so the binding can complete.
        val selection = GlobalScope.async(Dispatchers.IO) {
            ConnectionUtil.getFreeFastestCityServer2(ConnectionConfig.Builder(1).build(), loader, listOf(city(1, 1001), city(2, 1002), city(3, 1003)), null, emptyList())
        }
        // The service connection is made on the main looper.
        repeat(500) { if (!selection.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        // If the idling loop ended before completion, await blocks here. The !! fails the test
        // when no server was selected.
        val best = runBlocking { selection.await() }!!

        // City 2 (port 1002) is chosen: no error or drop, a 0.1 jitter rate and ping 80. City 3,
        // with a 0.5 error rate, is reported through onRecommendServer, and city 1 is neither
        // chosen nor reported.
        assertEquals(2, best.second.cityId)
        assertEquals(191, best.second.tempRating)
        assertEquals(listOf(3), reported)
    }

    @Test
    fun aPreTestStillRunningIsAwaitedAndThenUsedUp() = runBlocking {
        val config = ConnectionConfig.Builder(3).city(7).build()
        // The task is registered under the key that buildCacheKey gives for a city-7 config, so
        // getValidServers with the same config finds it. The !! asserts that a key exists.
        val task = ServerProbeTask(ConnectionUtil.buildCacheKey(config)!!, 1)
        ConnectionUtil.activeTests.add(task)
        val result = Triple(ProxyServer(), CityWithOneServerVo(7, null, null, null, null, null, false, 1), ServersList.Server(71, null, null, null))
        // The task completes after 300 ms, inside the 2000 ms wait, so getValidServers has to wait
        // for it.
        launch { delay(300); task.complete(result) }
        // The first call returns the task's result paired with 2. The second call returns -1 as
        // its first value, because the task was used up.
        assertEquals(2 to result, ConnectionUtil.getValidServers(config, 2000))
        assertEquals(-1, ConnectionUtil.getValidServers(config, 2000).first)
    }
}
