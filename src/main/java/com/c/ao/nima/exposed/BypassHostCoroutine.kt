/*
 * Adds one host to the VPN repository's bypass list.
 */
package com.c.ao.nima.exposed

import app.vpn.VpnRepository

suspend fun bypassHostCoroutine(host: String) {
    VpnRepository.getInstance().addBypassHost(host)
}
