/*
 * Suspending entry point that passes a host list unchanged to VpnRepository.removeWhiteListHosts.
 */
package com.c.ao.nima.exposed

import app.vpn.VpnRepository

suspend fun removeWhiteListHosts(hosts: List<String>) {
    VpnRepository.instance.removeWhiteListHosts(hosts)
}
