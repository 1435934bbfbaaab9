/*
 * Checks that VpnPreferences keeps the server list in Memory's preferences and treats it as fresh
 * only while its stored update time is recent. restart clears the three in-memory fields, so after
 * it every call must answer from what was stored.
 */
package app.vpn

import app.stats.Memory
import com.c.ao.nima.connection.model.AllServers2
import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServersList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VpnPreferencesTest {
    private fun restart() {
        VpnPreferences.allServers = null
        VpnPreferences.allServersUpdateTime = null
        VpnPreferences.cacheExpired = null
    }

    @Test
    fun serverListIsKeptAndFreshForHalfAnHour() {
        Memory.getInstance().onCreate(RuntimeEnvironment.getApplication())
        restart()
        val prefs = VpnPreferences.instance
        assertEquals(true, prefs.isCacheExpired())

        val city = CityWithOneServerVo(1, listOf(ServersList.Server(11, "c", null, null)), "Dallas", "United States", "US", null, false, 1)
        val servers = AllServers2(1, 800, listOf(city), null, null, null, hashMapOf("310" to listOf(1)), 5)
        prefs.setAllServers(servers)
        assertEquals(false, prefs.isCacheExpired())

        restart()
        assertEquals(servers, prefs.getAllServers())
        assertEquals(false, prefs.isCacheExpired())

        // The update time is stored 31 minutes back, that is 1 860 000 ms, which is past the
        // half-hour limit of 1 800 000 ms. commit writes it before restart, so the next read sees
        // it.
        Memory.getInstance().pref.edit().putLong("cacheAllServersUpdateTime3", System.currentTimeMillis() - 31 * 60_000).commit()
        restart()
        assertEquals(true, prefs.isCacheExpired())
    }
}
