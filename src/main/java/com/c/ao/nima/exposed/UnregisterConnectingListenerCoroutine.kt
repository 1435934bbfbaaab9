/*
 * Clears the VPN controller at once, and clears the connecting listener later on an IO thread.
 */
package com.c.ao.nima.exposed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.listener.VpnConnectingListener
import repository.ConnectionRepository
import app.vpn.VpnRepository

suspend fun unregisterConnectingListenerCoroutine(listener: VpnConnectingListener) {
    VpnRepository.getInstance().vpnController = null
    val repository = ConnectionRepository.instance
    // This launch is not awaited, so the listener may still be set when this function returns.
    GlobalScope.launch(Dispatchers.IO) {
        repository.connectingListener = null
    }
}
