/*
 * Suspending entry point that passes the DNS string and host list unchanged to
 * VpnRepository.addDnsForBypassHost.
 */
package com.c.ao.nima.exposed

import app.vpn.VpnRepository

suspend fun addDnsForBypassHost(dns: String, hosts: List<String>) {
    VpnRepository.instance.addDnsForBypassHost(dns, hosts)
}
