/*
 * Exercises the app's HTTP layers against the local server from ApiStandIn.startShared(). The
 * tests cover the server list through ServerApi, the pub query parameter on ApiService calls, the
 * content type from the API host against a server host, the stats token fetch and its 404 path,
 * and the Timeout annotation on NetworkApi services. setUp starts the shared server and
 * initializes Memory before each test, and last looks up the requests it recorded.
 */
package app.network2

import app.api.ApiService
import app.api.ServerApi
import app.network.Prefs
import app.stat.api.StatApi
import app.stats.Memory
import app.traffic.ProxyServer
import app.vpn.Injection
import com.c.ao.nima.connection.model.AllServers2
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import m9.AppNetworkConfig
import network.ApiResult
import network.NetworkApi
import network.annotation.Timeout
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.http.GET
import standin.api.ApiStandIn
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var standIn: ApiStandIn

    @Before
    fun setUp() {
        standIn = ApiStandIn.startShared()
        Memory.getInstance().onCreate(app)
    }

    /**
     * Returns the newest recorded request to that host and path; last throws when there is none,
     * which fails the test.
     */
    private fun last(host: String, path: String) = standIn.requests.last { it.host == host && it.path == path }

    @Test
    fun serverListComesBackAsAllServers2() = runBlocking {
        val servers = Injection.get(ServerApi::class.java).getAllServers()!!
        assertEquals(listOf(1, 2), servers.normalServers!!.map { it.cityId })
        assertEquals(2, AllServers2.countOf(servers))
        val config = Gson().fromJson(servers.normalServers!![0].serversList!![0].config, ProxyServer::class.java)
        assertEquals("127.0.0.1" to 8388, config.host to config.port)
        // The list fetched from the API host must go without pub.
        assertFalse("pub" in last("localhost", "/sdk_v1/pa/v3/dist").query)
    }

    @Test
    fun pubGoesOnlyToOtherHostsOutsideTheListPath() = runBlocking {
        val api = Injection.get(ApiService::class.java)
        val server = "http://127.0.0.1:${standIn.port()}"
        assertTrue(AllServers2.isValid(api.getAllServersByUrl("$server/dist.json")))
        assertEquals(1, api.getStatus("$server/status.json")!!.status)
        // Same host but the list path, so this request must go without pub.
        api.getAllServersByUrl("$server/sdk_v1/pa/v3/dist")
        val pub = last("127.0.0.1", "/dist.json").query["pub"]!!
        // pub is URL-safe Base64; each decoded byte XORed with 76 gives a JSON object that carries
        // the package name under p and 13 under v.
        val params = Gson().fromJson(String(Base64.getUrlDecoder().decode(pub).map { (it.toInt() xor 76).toByte() }.toByteArray()), JsonObject::class.java)
        assertEquals(app.packageName, params["p"].asString)
        assertEquals(13, params["v"].asInt)
        assertTrue("pub" in last("127.0.0.1", "/status.json").query)
        assertFalse("pub" in last("127.0.0.1", "/sdk_v1/pa/v3/dist").query)
    }

    @Test
    fun encryptedTypeFromTheApiHostPassesTheCoder() {
        val client = HttpClientProvider.instance.getClient()
        val fromApi = client.newCall(Request.Builder().url(Prefs.getBaseUrl() + "pa/v3/dist").build()).execute()
        // The same path is expected as plain JSON from the API base URL but keeps its encrypted
        // content type when it comes from a server host.
        assertEquals("application/json;charset=utf-8", fromApi.header("Content-Type"))
        assertTrue(fromApi.body!!.string().startsWith("{\"code\":4"))
        val fromServer = client.newCall(Request.Builder().url("http://127.0.0.1:${standIn.port()}/sdk_v1/pa/v3/dist").build()).execute()
        assertEquals("application/lightsail-encrypted", fromServer.header("Content-Type"))
    }

    @Test
    fun statsTokenAndAFailedFetch() = runBlocking {
        // Utils and NetworkApi need the application and its config before StatApi can make calls.
        com.blankj.utilcode.util.Utils.init(app)
        NetworkApi.init(AppNetworkConfig(app))
        val token = (StatApi().fetchToken() as ApiResult.Success).data
        // utcToLocal runs before expireTime is compared with the local clock.
        token.utcToLocal()
        assertEquals("lucky-logs", token.logstore)
        assertTrue(token.expireTime > System.currentTimeMillis())
        // Removing the token entry makes the endpoint answer 404; the finally block puts it back
        // because the server is shared with other tests.
        val stored = standIn.data.remove("token")
        try {
            assertEquals(404, (StatApi().fetchToken() as ApiResult.Error).exception.code)
        } finally {
            standIn.data.add("token", stored)
        }
    }

    interface TimedService {
        /**
         * 7 seconds, which the test expects to see as 7000 ms for connect, read and write.
         */
        @Timeout(7)
        @GET("app/config")
        suspend fun fetchConfig(): ResponseBody
    }

    @Test
    fun aServiceMethodsTimeoutAnnotationSetsTheTimeoutsOfItsCall() = runBlocking {
        com.blankj.utilcode.util.Utils.init(app)
        NetworkApi.init(AppNetworkConfig(app))
        val seen = ArrayList<Int>()
        val api = object : NetworkApi() {
            // Its own base URL, so that it gets a client of its own
            override fun getLoggedInBaseUrl() = "http://127.0.0.1:${standIn.port()}/sdk_v1/"
            override fun getGuestBaseUrl() = getLoggedInBaseUrl()
            // The test relies on this interceptor running with the call's timeouts already in
            // place, so the values it records show what the annotation set.
            override fun createSecondaryInterceptor() = Interceptor {
                seen += listOf(it.connectTimeoutMillis(), it.readTimeoutMillis(), it.writeTimeoutMillis())
                it.proceed(it.request())
            }
        }
        // Closing the body releases the connection.
        api.createService(TimedService::class.java).fetchConfig().close()
        assertEquals(listOf(7000, 7000, 7000), seen)
    }
}
