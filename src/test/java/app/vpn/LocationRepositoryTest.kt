/*
 * Tests LocationRepository against the server from ApiStandIn. It covers a fetch that stores the
 * list and falls back to the cache while the API is down, the background job that initCache
 * starts, and how many fetches that job makes when the served list is cut down. forgetLoaded
 * clears the in-memory copies in VpnPreferences, so each step has to go through the repository
 * again.
 */
package app.vpn

import app.stats.Memory
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.api.ApiStandIn

@RunWith(RobolectricTestRunner::class)
class LocationRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun forgetLoaded() {
        VpnPreferences.allServers = null
        VpnPreferences.allServersUpdateTime = null
        VpnPreferences.cacheExpired = null
    }

    @Test
    fun fetchesTheListCachesItAndFallsBackToTheCacheWithTheApiDown() = runBlocking {
        val standIn = ApiStandIn.startShared()
        Memory.getInstance().onCreate(app)
        forgetLoaded()
        val repository = LocationRepository.getInstance()

        assertEquals(listOf(1, 2), repository.getAllServers()!!.normalServers!!.map { it.cityId })
        // The list request carries the package name as the app query parameter.
        assertEquals(app.packageName, standIn.requests.last { it.path == "/sdk_v1/pa/v3/dist" }.query["app"])
        // allServers3 is the preference key the fetched list is stored under.
        assertTrue(Memory.getInstance().pref.contains("allServers3"))

        // Half an hour on the cache has expired, and neither the API nor the servers answer.
        Memory.getInstance().pref.edit().putLong("cacheAllServersUpdateTime3", System.currentTimeMillis() - 1_800_001).commit()
        forgetLoaded()
        // setUp(false) takes the API offline, and the finally block brings it back because the
        // server is shared.
        standIn.setUp(false)
        try {
            assertEquals(listOf(1, 2), repository.getAllServers()!!.normalServers!!.map { it.cityId })
        } finally {
            standIn.setUp(true)
        }
    }

    @Test
    fun initCacheStartsTheJobThatStoresAFreshList() = runBlocking {
        ApiStandIn.startShared()
        Memory.getInstance().onCreate(app)
        forgetLoaded()
        // Clears fetching before initCache, as the repository is a singleton that outlives each
        // test.
        LocationRepository.getInstance().fetching.set(false)
        LocationRepository.getInstance().initCache()
        // Polls the preferences every 100 ms, for up to 10 s, until the job has written the list.
        withTimeout(10_000) {
            while (!Memory.getInstance().pref.contains("allServers3")) delay(100)
        }
        assertEquals(listOf(1, 2), VpnPreferences.instance.getAllServers()!!.normalServers!!.map { it.cityId })
    }

    @Test
    fun aListBelowCode2CountsAsAFailedRoundSoTheJobPausesAfterThree() = runBlocking {
        val standIn = ApiStandIn.startShared()
        Memory.getInstance().onCreate(app)
        val lists = standIn.data.getAsJsonObject("serverLists")
        val full = lists.get("dist")
        // Serves a copy of dist without the premium, ads and vip groups, and keeps the full
        // original for the restore.
        lists.add("dist", full.deepCopy().asJsonObject.apply { listOf("premiumServers", "adsServers", "vipServers").forEach { remove(it) } })
        // Counts only list requests; subtracting before leaves out those from earlier tests.
        val fetches = { standIn.requests.count { it.path == "/sdk_v1/pa/v3/dist" } }
        val before = fetches()
        val repository = LocationRepository.getInstance()
        repository.fetching.set(false)
        try {
            repository.initCache()
            // In six seconds the job must make exactly three fetches and then stop.
            delay(6000)
            assertEquals(3, fetches() - before)
        } finally {
            // Resetting fetching and restoring the full list leave the singleton and the shared
            // server in order for later tests.
            repository.fetching.set(false)
            lists.add("dist", full)
        }
    }
}
