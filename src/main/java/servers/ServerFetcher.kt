package servers

import com.c.ao.nima.exposed.VpnManager
import com.c.ao.nima.exposed.model.ServersList
import com.dravoro.lucky.manager.VpnConnectionController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger

/**
 * Fetches the VPN core's server list (the API, else its cache), hands it to the controller, which
 * groups it by nation, and then to the caller, on the main thread. A failed fetch answers with an
 * empty list.
 */
object ServerFetcher {

    fun interface Callback {
        fun onServers(servers: ServersList)
    }

    fun fetchServers(callback: Callback) {
        GlobalScope.launch(Dispatchers.Main) {
            val servers = try {
                VpnManager.apiGetServers()
            } catch (e: Exception) {
                Logger.log("ServerFetcher", e.toString())
                null
            } ?: ServersList(null, null, null)
            VpnConnectionController.onServersUpdated(servers)
            callback.onServers(servers)
        }
    }
}
