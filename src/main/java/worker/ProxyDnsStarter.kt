package worker

import android.content.Context
import app.dns.Dns2Socks5Client
import app.traffic.ProxyServer
import com.miderex.core.BaseVpnService

/**
 * The settings the tunnel's DNS server is built from: the service, its context, the current server and
 * the service's host callbacks (look up, insert, log). dnsServers holds the running DNS server of each.
 */
@Suppress("UNCHECKED_CAST")
class ProxyDnsStarter(
    val service: BaseVpnService,
    val context: Context,
    var proxy: ProxyServer,
    getHost: Function2<String, String, Any?>,
    insertHost: Function3<String, String, List<String>?, Any?>,
    logHost: Function1<String, Any?>,
) {
    val onQuery = getHost as (String, String) -> List<String>?
    val onResolved = insertHost as (String, String, List<String>?) -> Unit
    val onLog = logHost as (String) -> Unit

    companion object {
        @JvmField
        val dnsServers = HashMap<ProxyDnsStarter, Dns2Socks5Client>()
    }
}
