/*
 * Suspending entry point that calls VpnRepository.removeAllBypassHost with no arguments.
 */
package com.c.ao.nima.exposed

import app.vpn.VpnRepository

suspend fun removeAllBypassHost() {
    VpnRepository.instance.removeAllBypassHost()
}
