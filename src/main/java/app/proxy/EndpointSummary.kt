/*
 * Joins the forwarder's TCP and UDP counter descriptions with a comma.
 */
package app.proxy

class EndpointSummary(private val dns: DnsForwarder) {
    fun describe(): String = dns.tcpCounter.describe() + "," + dns.udpCounter.describe()
}
