/*
 * Feeds HostsParser a hosts text that mixes comments, tabs, several names on one line and a bad
 * address, then checks the map it builds. Names are expected in first-seen order, each holding the
 * addresses of its lines in line order.
 */
package app.dns

import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.InetAddress

class HostsParserTest {
    @Test
    fun eachHostCollectsTheAddressesOfItsLines() {
        val hosts = HostsParser(
            "127.0.0.1 localhost  loopback # local\n" +
                "::1\tlocalhost\n" +
                "# 10.0.0.9 commented\n" +
                "not-an-address host\n" +
                "10.0.0.1 name"
        ).addressesByDomain
        // The line whose first field is not an address adds no host, and neither does the
        // commented line.
        assertEquals(listOf("localhost", "loopback", "name"), hosts.keys.toList())
        assertEquals(
            listOf(InetAddress.getByName("127.0.0.1"), InetAddress.getByName("::1")),
            hosts["localhost"]!!.toList()
        )
        assertEquals(setOf(InetAddress.getByName("10.0.0.1")), hosts["name"])
    }
}
