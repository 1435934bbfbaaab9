package worker

import java.net.URI

/**
 * Log text naming the upstream DNS server the tunnel's DNS server asks.
 */
class DnsUriLog(private val uri: URI) : () -> Any {
    override fun invoke(): Any = "dns server uri is $uri"
}
