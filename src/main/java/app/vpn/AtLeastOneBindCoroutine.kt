/*
 * Binds the application's client to the VPN service and syncs the local connection flags with the
 * service's reported state. The first caller binds under a class-wide lock and waits for the bind
 * callbacks to report an outcome through a channel. It then sets the flags and sends the action
 * that matches the reported state. Callers that find a binding already present wait until the
 * caller doing setup has finished.
 */
package app.vpn

import app.stats.Memory
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

suspend fun VpnRepository.atLeastOneClientBindService(): Boolean {
    val instance = this
    // wait until ready or failed
    if (instance.serviceConnections[Memory.application]?.first == null) synchronized(VpnRepository::class.java) {
        // Checks again after taking the lock, so a caller that waited while another one bound the
        // service returns without binding a second time.
        if (instance.serviceConnections[Memory.application]?.first != null) return true
        // Marks setup as in progress; callers that skip the lock poll this flag in the loop at the
        // end.
        instance.initialized.set(true)
        log { "stat bind vpn service" }
        var result : Boolean? = null

        // Capacity one lets a callback's trySend succeed before anyone receives, and the first
        // value received decides the result.
        val flow = Channel<Boolean>(1)

        // bind the vpn service; the callbacks report the outcome through the channel
        instance.bindVpnService(
            Memory.application,
            { ipc ->
                try { // onSuccess
                    ipc.registerCallback(instance.atLeastOneRunningStateListener)
                    flow.trySend(true)
                } catch (e: Exception) {
                    try {
                        ipc.registerCallback(instance.atLeastOneRunningStateListener)
                        flow.trySend(true)
                    }catch (ex: Exception) {
                        flow.trySend(false)
                    }
                }
            },
            { // onFailure
                flow.trySend(false)
                instance.vpnConnecting.getAndSet(false)
                instance.vpnConnected.getAndSet(false)
                instance.vpnDisconnecting.getAndSet(false)
                val application = Memory.application
                instance.sendVpnAction("com.foundation.kit.ACTION_VPN_STOP")
            },
            { // onDisconnected
                flow.trySend(false)
            }
        )
        // Blocks the current thread inside the lock until a callback sends, since a suspend call
        // cannot run inside a synchronized block.
        runBlocking {
            result = flow.receive()
            val app = Memory.application
            instance.getVpnState()?.let { state ->
                VpnRepository.RunningStateMessage(state).writeToLog()
                when(state) {
                    // connecting
                    1 -> {
                        instance.vpnConnecting.set(true)
                        instance.sendVpnAction("com.foundation.kit.ACTION_VPN_CONNECTING")
                    }
                    // connected
                    2 -> {
                        instance.vpnConnected.set(true)
                        instance.vpnConnecting.set(false)
                        instance.sendVpnAction("com.foundation.kit.ACTION_VPN_SUCCESS")
                    }
                    // not connected
                    0, 4 -> {
                        instance.vpnConnected.set(false)
                        instance.vpnConnecting.set(false)
                        instance.sendVpnAction("com.foundation.kit.ACTION_VPN_STOP")
                    }
                    else -> {

                    }
                }
            }
        }
        // Cleared before returning so that polling callers stop waiting.
        instance.initialized.set(false)
        log { "end bind vpn service" }
        return result == true
    }
    // Reached only when a binding already exists; polls every 200 ms while another caller's setup
    // is still running.
    while (instance.initialized.get()) delay(200)
    return true
}
