/*
 * Checks how StatEngine dispatches. Each registered StatReporter gets only the keys its accepts
 * returns true for, nothing is sent while the engine is disabled, and the StatParams fields reach
 * reporters as a string map. Recorder keeps each key with its map.
 */
package app.analytics

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatEngineTest {
    private class Recorder(private val keys: Set<String>?) : StatReporter {
        val got = ArrayList<Pair<String, Map<String, String>?>>()
        /**
         * A null key set accepts every key, which makes this reporter receive everything.
         */
        override fun accepts(key: String) = keys == null || key in keys
        override fun report(key: String, params: StatParams?, stringMap: HashMap<String, String>?) {
            got.add(key to stringMap)
        }
    }

    private val config = object : StatConfig {
        override fun getUserId() = "pkg"
        override fun getDeviceId() = "zone"
        override fun getCountry() = "default"
        override fun getLanguage() = "en"
        override fun getChannel() = "channel"
        override fun getAppVersion() = "1.2.2"
        override fun isDebugMode() = true
        override fun setTrackerName(name: String?) {}
    }

    @Test
    fun dispatchReachesOnlyTheReportersThatAcceptTheKeyWithTheAllowedParams() {
        val home = Recorder(setOf("home_show"))
        val all = Recorder(null)
        StatEngine.configure(listOf(home, all), config)
        StatEngine.setEnabled(true)

        StatEngine.dispatch("duration", StatParams(action = "app_duration", label = "front", refer = "90000"))
        StatEngine.dispatch("home_show", null)
        StatEngine.setEnabled(false)
        StatEngine.dispatch("home_show", StatParams(action = "off"))
        // Turns the shared engine back on so it is not left disabled after this test.
        StatEngine.setEnabled(true)

        // home accepts only home_show, and that call had null params, so its map is null. The
        // "off" dispatch made while disabled reached no reporter.
        assertEquals(listOf("home_show" to null), home.got)
        assertEquals(listOf("duration", "home_show"), all.got.map { it.first })
        // Only the three fields given to StatParams appear in the map.
        assertEquals(mapOf("action" to "app_duration", "label" to "front", "refer" to "90000"), all.got[0].second)
    }
}
