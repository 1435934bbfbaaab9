/*
 * Suspending entry point that passes one host string unchanged to
 * VpnRepository.addHostToLocalResolve.
 */
package com.c.ao.nima.exposed

import app.vpn.VpnRepository

suspend fun addHostToLocalResolve(host: String) {
    VpnRepository.instance.addHostToLocalResolve(host)
}
