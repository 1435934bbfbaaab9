/*
 * Checks ProxyServer's JSON field names with Gson, and checks that a Parcel round trip gives back
 * an equal object.
 */
package app.traffic

import android.os.Parcel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProxyServerTest {
    @Test
    fun jsonUsesTheServerListNames() {
        // The JSON keys server, server_port and limited map to host, port and isLimited, so the
        // names come from serialization settings; the toJson check shows the same names on output.
        val server = Gson().fromJson(
            """{"server":"127.0.0.1","password":"pw","server_port":8388,"method":"aes-256-gcm","idle":true,"limited":true,"cityId":7}""",
            ProxyServer::class.java
        )
        assertEquals("127.0.0.1", server.host)
        assertEquals("pw", server.password)
        assertEquals(8388, server.port)
        assertEquals("aes-256-gcm", server.method)
        assertTrue(server.idle)
        assertTrue(server.isLimited)
        assertEquals(7, server.cityId)
        assertTrue(Gson().toJson(server).contains("\"server_port\":8388"))
    }

    @Test
    fun parcelRoundTripKeepsEveryField() {
        // 22 positional arguments, mostly non-default and including a cityFlag pair, so a field
        // that is dropped or swapped in the parcel shows up in the equality check.
        val server = ProxyServer(
            "127.0.0.1", "pw", 8388, "aes-256-gcm", true, 7, 9, true, "us", Pair("flag", 3),
            true, false, true, true, "obfs-opts", false, true, true, "v2ray-opts", 1400, 2, true
        )
        val parcel = Parcel.obtain()
        server.writeToParcel(parcel, 0)
        // Reading must start from position 0, because writing leaves the position at the end.
        parcel.setDataPosition(0)
        val copy = ProxyServer.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(server, copy)
        assertEquals(Pair("flag", 3), copy.cityFlag)
    }
}
