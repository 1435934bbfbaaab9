/*
 * Suspending entry point that calls VpnRepository.reset2PassAllHosts with no arguments.
 */
package com.c.ao.nima.exposed

import app.vpn.VpnRepository

suspend fun reset2PassAllHosts() {
    VpnRepository.instance.reset2PassAllHosts()
}
