/*
 * Switches host proxying to a mode and host list, and stores the mode only if the switch succeeds.
 */
package com.c.ao.nima.exposed

import app.vpn.VpnPreferences
import app.vpn.VpnRepository

suspend fun switchHostProxyCoroutine(mode: Int, hosts: List<String>): Boolean {
    val result = VpnRepository.getInstance().switchHostProxy(mode, hosts)
    if (result) {
        VpnPreferences.instance.setProxyHostMode(mode)
    }
    return result
}
