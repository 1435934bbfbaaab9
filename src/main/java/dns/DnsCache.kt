package dns

import java.util.concurrent.ConcurrentHashMap

/**
 * Answers the tunnel's DNS server keeps for the running session, by host; emptied when the VPN stops.
 */
object DnsCache {
    @JvmField
    val records = ConcurrentHashMap<String, List<String>>()
}
