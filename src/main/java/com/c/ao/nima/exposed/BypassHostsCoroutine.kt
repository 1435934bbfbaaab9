/*
 * Passes a whole host list to the repository's bypass list at once.
 */
package com.c.ao.nima.exposed

import app.vpn.VpnRepository

suspend fun bypassHostsCoroutine(hosts: List<String>) {
    VpnRepository.getInstance().addBypassHosts(hosts)
}
