/*
 * Starts the proxies after the VPN startup step and reports numeric running-state codes to the
 * service. handleConnection sets state 1, builds a log text of the proxy count and entries, marks
 * the first proxy as current, and awaits launchStartup. A non-null result leads to clearing stale
 * processes on the IO dispatcher, starting the proxy services, recording the start time and
 * setting state 2. A null result or any exception sets state 4 and calls stopVpn(3).
 */
package app.qos

import app.traffic.ProxyServer
import com.miderex.core.BaseVpnService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun handleConnection(service: BaseVpnService, proxyList: List<ProxyServer>) {
    service.onRunningStateUpdate(1)
    var proxyListText: StringBuilder? = StringBuilder().append(proxyList.size)
    val length = proxyListText?.length
    BaseVpnService.LOG.debug { "handle connection proxies list: ${proxyListText.toString()}" }

    for (i in 0..(proxyList.size - 1)) {
        proxyListText!!.append(',').append(proxyList[i])
    }
    // Example with proxies A and B: the text starts as "2" and becomes "2,A,B" after the loop.
    // Inserting at offset 1 then gives "2,0,A,B".
    proxyListText!!.insert(length!!, ",0")
    BaseVpnService.LOG.debug { "handle connection proxies list: ${proxyListText.toString()}" }
    // proxyList must be non-empty, because index 0 is read here.
    service.currentProxy = proxyList[0]
    val sockfd = service.launchStartup().await()
    BaseVpnService.LOG.debug { "handleConnection sockfd is: $sockfd" }
    //fd不为空，说明连接成功
    if (sockfd != null) {
        try {
            withContext(Dispatchers.IO) {
                clearOldProcess(service)
            }
            service.startProxyServices(proxyList)
            service.startTime.getAndSet(System.currentTimeMillis())
            // The notification callback runs in GlobalScope, so state 2 is set without waiting for
            // it.
            GlobalScope.launch(Dispatchers.Default) {
                service.onNotificationCancelled(service.foregroundIntent)
            }
            service.onRunningStateUpdate(2)
        } catch (e: Exception) {
            BaseVpnService.LOG.error(e) { "handleConnection" }
            service.onRunningStateUpdate(4)
            service.stopVpn(3)
        }
    } else {
        service.onRunningStateUpdate(4)
        service.stopVpn(3)
    }
}

fun clearOldProcess(service: BaseVpnService){
    // A false result is only logged, and startup continues regardless.
    val killSuccess = service.killStaleProcesses(RandomHostBuilder.vpnLibraryNames)
    if (!killSuccess)  BaseVpnService.LOG.debug{"clear old process error"}
}
