package worker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetAddress

/**
 * Resolves a host outside the tunnel, for the hosts that the DNS server answers locally.
 */
class ProxyDnsResolver(private val starter: ProxyDnsStarter) : suspend (String) -> Array<InetAddress> {
    override suspend fun invoke(host: String): Array<InetAddress> =
        withContext(Dispatchers.IO) { InetAddress.getAllByName(host) }
}
