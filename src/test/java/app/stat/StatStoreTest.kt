/*
 * Drives StatStore end to end through StatEngine. The store fetches a token, events sent through
 * StatEngine are batched, and the batch is posted to the server from ApiStandIn. waitFor and the
 * idle loop advance the main looper by hand while real threads do the network work. The test
 * expects five events in one POST, carrying the token's logstore and the common fields from
 * config.
 */
package app.stat

import android.app.Application
import android.os.Looper
import app.analytics.StatConfig
import app.analytics.StatEngine
import app.analytics.StatParams
import m9.AppNetworkConfig
import network.NetworkApi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import standin.api.ApiStandIn

@RunWith(RobolectricTestRunner::class)
class StatStoreTest {
    /**
     * The assertions expect getUserId under pkg, getAppVersion under version, getCountry under
     * channel, getChannel under platform and getDeviceId under tzone.
     */
    private val config = object : StatConfig {
        override fun getUserId() = "com.dravoro.lucky"
        override fun getDeviceId() = "CETEurope/Berlin"
        override fun getCountry() = "default"
        override fun getLanguage() = "en"
        override fun getChannel() = "google_melon"
        override fun getAppVersion() = "1.2.2"
        override fun isDebugMode() = true
        override fun setTrackerName(name: String?) {}
    }

    private fun waitFor(standIn: ApiStandIn, method: String, path: String): ApiStandIn.Request {
        // 400 rounds advance the looper clock by 40 s and sleep at least 20 s of real time before
        // the failure is thrown.
        repeat(400) {
            // Advancing the clock lets the manager's 15 s flush timer run when the token came late.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The return leaves waitFor from inside the repeat lambda, which is allowed because
            // repeat is inline.
            standIn.requests.firstOrNull { it.method == method && it.path == path }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no $method $path in ${standIn.requests}")
    }

    @Test
    fun aBatchOfDispatchedEventsArrivesAtTheTokensEndpointWithTheCommonParameters() {
        val standIn = ApiStandIn.startShared()
        NetworkApi.init(AppNetworkConfig(RuntimeEnvironment.getApplication() as Application))
        val store = StatStore()
        StatEngine.configure(listOf(store), config)
        store.start()
        waitFor(standIn, "GET", "/sdk_v1/stat/token")
        // Runs pending main-looper work several times so the store is done with the token before
        // any event is sent.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

        for (i in 1..5) {
            StatEngine.dispatch("home", StatParams(action = "show", label = "n$i"))
        }

        // The batch is expected as a JSON POST to the root path.
        val batch = JSONObject(waitFor(standIn, "POST", "/").body)
        assertEquals(standIn.data.getAsJsonObject("token").get("logstore").asString, batch.getString("logstore"))
        val logs = batch.getJSONArray("logs")
        assertEquals(5, logs.length())
        for (i in 0 until 5) {
            val log = logs.getJSONObject(i)
            assertEquals(listOf("home", "show", "n${i + 1}", "com.dravoro.lucky", "1.2.2", "default", "google_melon", "CETEurope/Berlin"),
                listOf("key", "action", "label", "pkg", "version", "channel", "platform", "tzone").map { log.getString(it) })
            assertEquals(32, log.getString("event_id").length)
        }
    }
}
