/*
 * Tests the analytics pipeline under Robolectric. Connect-step events from BuryingPoint become one
 * stored "connOverview" report in the log table, which AnalysisRepository uploads to the
 * configured log URL and then deletes, and ShouldLogCheck decides per type against LogConfig's
 * SampleConfig. Each test calls start() and sets VpnPreferences.logConfig before the repository is
 * used.
 */
package app.analysis

import com.google.gson.JsonParser
import android.provider.Settings
import app.stats.Memory
import app.vpn.VpnPreferences
import com.c.ao.nima.analysis.model.LogConfig
import com.c.ao.nima.db.AppDatabase
import com.c.ao.nima.db.entity.LogEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.api.ApiStandIn

@RunWith(RobolectricTestRunner::class)
class AnalysisRepositoryTest {
    /**
     * Calls get every 50 ms, up to 400 times (about 20 seconds), and returns the first non-null
     * value. If none comes, the test fails with "no <what>".
     */
    private fun <T> waitFor(what: String, get: () -> T?): T {
        repeat(400) {
            get()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no $what")
    }

    private fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Gives the emulated device a fixed, non-empty Android id before Memory.onCreate runs.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        Memory.instance().onCreate(app)
    }

    @Suppress("UNCHECKED_CAST")
    private fun allowed(repository: AnalysisRepository, type: String) = runBlocking {
        // The unchecked cast lets the ShouldLogCheck instance be passed as the suspend
        // CoroutineScope block returning Boolean that withContext expects, run on the IO
        // dispatcher.
        withContext(Dispatchers.IO, ShouldLogCheck(repository, type, null) as suspend CoroutineScope.() -> Boolean)
    }

    @Test
    fun aConnectStepSequenceStoresOneReportThatIsUploadedAndThenDeleted() {
        val standIn = ApiStandIn.startShared()
        start()
        // The log URL points at the local server, so the upload for this report arrives at its
        // path /log/conn.
        VpnPreferences.logConfig = LogConfig("http://localhost:${standIn.port()}/log", LogConfig.SampleConfig(10000, 0, 0, -1, 0, 0))
        AnalysisRepository.instance().init()

        BuryingPoint.launch(ConnectApiTask(0))
        BuryingPoint.launch(ConnectCountTask(3))
        BuryingPoint.step(100)
        BuryingPoint.saveCityId(12)
        BuryingPoint.recordStrategy(1)
        BuryingPoint.auto(8)
        BuryingPoint.step(500)
        BuryingPoint.launch(block = ConnectFinishTask())

        val dao = AppDatabase.instance!!.getLogDao()
        val logs = { runBlocking(Dispatchers.IO) { dao.getLogs(10) } }
        val stored = waitFor("stored report") { logs().takeIf { it.isNotEmpty() } }
        assertEquals(listOf("connOverview"), stored.map { it.type })
        // The one stored block takes cc from ConnectCountTask(3), n from the last step (500, not
        // the earlier 100), c from saveCityId(12) and a from auto(8). ConnectApiTask(0) and
        // recordStrategy(1) add no key.
        assertEquals(JsonParser.parseString("""{"cc":3,"n":500,"c":12,"a":8}"""), JsonParser.parseString(stored[0].block))
        val sent = waitFor("upload") { standIn.requests.firstOrNull { it.method == "POST" && it.path == "/log/conn" } }
        // The upload carries the stored block unchanged as the authToken query parameter.
        assertEquals(stored[0].block, sent.query["authToken"])
        // Waiting for the table to empty shows the report is deleted after it is sent.
        waitFor("deletion") { logs().takeIf { it.isEmpty() } }
    }

    @Test
    fun shouldLogAdmitsATypeUpToItsSamplingThreshold() {
        start()
        val repository = AnalysisRepository.instance()
        VpnPreferences.logConfig = LogConfig("h", LogConfig.SampleConfig(10000, -1, 0, 0, 0, 0))
        // With this SampleConfig, connOverview is admitted and disconnect is refused.
        assertTrue(allowed(repository, "connOverview"))
        assertEquals(false, allowed(repository, "disconnect"))
        VpnPreferences.logConfig = LogConfig("h", null)
        // A LogConfig without a SampleConfig refuses even connOverview.
        assertEquals(false, allowed(repository, "connOverview"))
        VpnPreferences.logConfig = LogConfig("h", LogConfig.SampleConfig())
        // A type that ShouldLogCheck does not know throws IllegalArgumentException instead of
        // returning false.
        assertTrue(runCatching { allowed(repository, "other") }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun eachStoredEntryIsSentOnce() {
        val standIn = ApiStandIn.startShared()
        start()
        VpnPreferences.logConfig = LogConfig("http://localhost:${standIn.port()}/log", LogConfig.SampleConfig(10000, 0, 0, -1, 0, 0))
        AnalysisRepository.instance().init()
        val dao = AppDatabase.instance!!.getLogDao()
        val blocks = listOf("""{"n":1}""", """{"n":2}""")
        runBlocking(Dispatchers.IO) { blocks.forEach { dao.insert(LogEntity("connOverview", it)) } }
        waitFor("deletion") { runBlocking(Dispatchers.IO) { dao.getLogs(10) }.takeIf { it.isEmpty() } }
        // Filtering to the two blocks ignores other requests to the shared server. Matching the
        // list exactly, in insertion order, shows that each block was sent once.
        assertEquals(blocks, standIn.requests.map { it.query["authToken"] }.filter { it in blocks })
    }
}
