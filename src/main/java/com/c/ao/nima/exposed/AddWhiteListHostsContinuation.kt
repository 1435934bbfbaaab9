/*
 * Suspending entry point that passes a host list unchanged to VpnRepository.addWhiteListHosts.
 */
package com.c.ao.nima.exposed

import app.vpn.VpnRepository

suspend fun addWhiteListHosts(hosts: List<String>) {
    VpnRepository.instance.addWhiteListHosts(hosts)
}
