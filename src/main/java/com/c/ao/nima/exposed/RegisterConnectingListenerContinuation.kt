/*
 * Registers a connecting listener in two steps: the callback is first stored synchronously as
 * VpnRepository's controller. Then a RegisterConnectionListenerAction is launched in GlobalScope
 * on the Main dispatcher. That action is built from the ConnectionRepository instance, the same
 * callback and a null argument.
 */
package com.c.ao.nima.exposed

import app.listener.VpnConnectingListener
import repository.ConnectionRepository
import app.vpn.RegisterConnectionListenerAction
import app.vpn.VpnRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

suspend fun registerConnectingListener(callback: VpnConnectingListener) {
    // This runs before the launch, so the controller is set before the action can start.
    VpnRepository.instance.setVpnController(callback)
    // Returns without waiting; the action later runs on Main.
    GlobalScope.launch (Dispatchers.Main, block = RegisterConnectionListenerAction(
        ConnectionRepository.instance, callback, null) as suspend CoroutineScope.() -> Unit
    )
}
