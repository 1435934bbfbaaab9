/*
 * Suspending entry point that registers the callback through VpnRepository.registerStatusListener.
 */
package com.c.ao.nima.exposed

import app.listener.VpnStatusCallback
import app.vpn.VpnRepository

suspend fun registerVpnStatusListener(vpnStatusListener: VpnStatusCallback) {
    VpnRepository.instance.registerStatusListener(vpnStatusListener)
}
