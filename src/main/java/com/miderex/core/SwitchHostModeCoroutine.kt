/*
 * Applies a proxy mode and updates the host list for modes 100, 101 and 102. It then suspends
 * until AclManager reports a matching state through a channel-backed listener and returns true.
 * The listener is removed only when a match arrives.
 */
package com.miderex.core

import app.dns.BypassOrPassList
import app.dns.AclManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay

internal class SwitchHostModeCoroutine(private val vpnService: BaseVpnService, private val mode: Int, private val binder: BaseVpnService.VpnBinder, private val hosts: List<String>?) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        vpnService.setProxyMode(mode)
        // All three modes clear the bypass IP list first. Mode 100 then blocks the hosts, 101 and
        // 102 unblock them, and any other mode leaves the lists unchanged.
        when (mode) {
            100 -> {
                // whitelist ip address
                BypassOrPassList.getInstance().ips.clear()
                binder.blockHostList(hosts, 2)
            }
            101, 102 -> {
                // whitelist ip address
                BypassOrPassList.getInstance().ips.clear()
                // log
                BaseVpnService.LOG.debug(AddWhiteListModeLog(hosts, mode))

                binder.unblockHostList(hosts, 2)
            }
            else -> {}
        }

        val q = Channel<Int>()
        val r = IntOfferCallback(q)
        // The listener is registered only after the mode is set, so any state reported before this
        // line is not received.
        AclManager.listeners.add(r)
        var i = 0
        // wait until the reported state matches the new mode
        while (true) {
            val state = q.receive()
            // Mode 100 matches only state 1, and every other mode matches only state 4. For
            // example, mode 101 that receives state 1 keeps waiting.
            if (state == 1 && mode == 100 || state == 4 && mode != 100) {
                AclManager.listeners.remove(r)
                return true
            }
            // Only the first five mismatches are followed by a 300 ms delay. Later mismatches go
            // straight back to receive, and without a match the loop never ends.
            if (i < 5) {
                i++
                delay(300L)
            }
        }
    }
}
